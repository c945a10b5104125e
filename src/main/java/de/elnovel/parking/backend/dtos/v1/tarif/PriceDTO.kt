package de.elnovel.parking.backend.dtos.v1.tarif

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

/**
 * Cent and minute fields are non-null Longs defaulting to 0, so omitted values arrive as 0.
 */
class PriceDTO(

    var id: Long? = null,

    @field:Mandatory
    var name: String? = null,

    /**
     * price for a payable interval (btr Abrechnungsintervall) benötigt kein Mindestalter
     */
    @field:Mandatory
    var preisProAbrechnungseinheitCent: Long = 0L,

    @field:Mandatory
    var abrechnungsEinheitMinutes: Long = 0L,

    var defaultETarif: Boolean = false
)
