/*
 * Bundles one AdminParkscheinDTO with its TarifDTO, its CustomerDTO, two tarif info strings, an
 * isEtarif flag defaulting to false, and a price in cents.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.tarif.TarifDTO

class GetParkscheinResponse (
        var parkschein: AdminParkscheinDTO? = null,
        var tarif: TarifDTO? = null,
        var customer: CustomerDTO? = null,
        var tarifInfoComplete: String? = null,
        var tarifInfoShort: String? = null,
        var isEtarif: Boolean = false,
        var parkscheinPriceInCent: Long = 0
)
