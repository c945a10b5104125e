/*
 * Holds one period as start and end dates, its length in minutes, and its start and end as
 * relative minute offsets.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import java.util.Date

class ZeitraumDTO(
        var start: Date? = null,
        var ende: Date? = null,
        var dauerInMin: Long = 0,
        var relativeStartMin: Long = 0,
        var relativeEndMin: Long = 0
)
