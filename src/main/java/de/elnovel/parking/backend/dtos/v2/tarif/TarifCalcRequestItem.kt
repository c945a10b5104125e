/*
 * Names one tariff plus start and end kept as unparsed strings, each carrying the Mandatory
 * constraint.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class TarifCalcRequestItem(
    @field:Mandatory
    var tarifID: String? = null,
    @field:Mandatory
    var start: String? = null,
    @field:Mandatory
    var end: String? = null
)
