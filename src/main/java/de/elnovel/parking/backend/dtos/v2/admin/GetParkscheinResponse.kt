/*
 * Groups one admin parkschein with its tarif, its customer, tarif texts and a price in cents as
 * Long; refund defaults to enabled and etarif to disabled.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.tarif.TarifDTO

class GetParkscheinResponse (
    var parkschein: AdminParkscheinDTO? = null,
    var tarif: TarifDTO? = null,
    var customer: CustomerDTO? = null,
    var tarifInfoComplete: String? = null,
    var tarifInfoShort: String? = null,
    var isEtarif: Boolean = false,
    var parkscheinPriceInCent: Long = 0,
    var isRefundEnabled: Boolean = true
)
