/*
 * Describes one price function by billing interval, unit price and unit length, with an optional
 * hourly cap, tier and time window.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

import javax.validation.Valid
import javax.validation.constraints.Min

class PreisfunktionDTO(
    @field:Min(1, message = "Es muss ein Wert größer 0 angegeben werden")
    var abrechnungsIntervallInMinutes: Long = 0,

    @field:Mandatory
    var preisProAbrechnungseinheitCent: Long = 0,

    @field:Mandatory
    var abrechnungsEinheitMinutes: Long = 0,

    var maxPreisProStundeCent: Long? = null,
    var preisStaffelung: PreisStaffelungDTO? = null,

    @field:Valid
    var zeitintervall: ZeitintervallDTO? = null
)
