/*
 * Holds one time span as start and end dates, with its duration and relative start and end in
 * minutes.
 */
package de.elnovel.parking.backend.dtos.v1.tarif

import java.util.Date

class ZeitraumDTO(
        var start: Date? = null,
        var ende: Date? = null,
        var dauerInMin: Long = 0L,
        var relativeStartMin: Long = 0L,
        var relativeEndMin: Long = 0L)
