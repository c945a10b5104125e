package de.elnovel.parking.backend.dtos.v1.tarif

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

import javax.validation.Valid
import javax.validation.constraints.Min

class MaxParkdauerDTO(
    /**
     * limit of parking duration in seconds
     */
    @field:Min(1, message = "Es muss ein Wert größer 0 angegeben werden")
    @field:Mandatory
    var limitInSec: Long? = null,

    /**
     * Optional gibt einen Zeitraum innerhalb einer Woche an, wann dieses Maximum gilt
     * Wenn ein TimeInterval angegeben wurde, muss zwingend ein DayInterval angegeben werden
     */
    @field:Valid
    var zeitintervall: ZeitintervallDTO? = null,

    /**
     * indicates if limit is reseted in processing period
     */
    var zeitUbertrag: Boolean = false,

    /**
     * Optional gibt den Tagesraum in dem [zeitUbertrag] zurückgesetzt wird
     */
    var zeitUbertragZeitraum: TagesIntervallDTO? = null

)
