/*
 * Holds one time interval as two dates, two Long offsets and a minute duration.
 */
package de.elnovel.parken.handyparken.modules.parking.model

import java.util.Date

data class TimeInterval(
    val start: Date,
    val end: Date,
    val relativeStart: Long,
    val relativeEnd: Long,
    val durationInMinutes: Long
)
