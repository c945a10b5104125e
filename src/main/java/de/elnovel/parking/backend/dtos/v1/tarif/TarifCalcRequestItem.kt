package de.elnovel.parking.backend.dtos.v1.tarif

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

/**
 * start and end are plain Strings, so no annotation here checks their date format or order.
 */
class TarifCalcRequestItem(
    @field:Mandatory
    var tarifID: String? = null,

    /**
     * start time in a date format (LocalDateTime preferable ISO date)
     */
    @field:Mandatory
    var start: String? = null,

    /**
     * end time in a date format (LocalDateTime preferable ISO date)
     */
    @field:Mandatory
    var end: String? = null
)
