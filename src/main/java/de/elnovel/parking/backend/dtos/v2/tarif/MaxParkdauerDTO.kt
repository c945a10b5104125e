/*
 * Holds a limit in seconds with an optional time window and carry-over settings, checked by Bean
 * Validation on the backing fields.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

import javax.validation.Valid
import javax.validation.constraints.Min

class MaxParkdauerDTO(
    @field:Mandatory
    @field:Min(1, message = "Es muss ein Wert größer 0 angegeben werden")
    var limitInSec: Long? = null,

    @field:Valid
    var zeitintervall: ZeitintervallDTO? = null,
    var zeitUbertrag: Boolean = false,
    var zeitUbertragZeitraum: TagesIntervallDTO? = null
)
