/*
 * Describes one ticket with nullable fields defaulting to null, except priceInCent, which defaults
 * to 0 but may still be set to null.
 */
package de.elnovel.parking.backend.dtos.v2.smshub

import de.elnovel.parking.backend.dtos.v2.psa.StandortDTO
import java.util.Date

/**
 * The three Booleans are non-null: isChargeable defaults to true, while isOpen and
 * purchaseBeforeBillingPeriod default to false.
 */
class SmshubParkscheinDTO(
    var uuid: String? = null,
    var start: Date? = null,
    var end: Date? = null,
    var priceInCent: Long? = 0,
    var status: SmshubParkscheinStatusDTO? = null,
    var psaNummer: String? = null,
    var psaBeschreibung: String? = null,
    var tarif: String? = null,
    var kfzKennzeichen: String? = null,
    var position: StandortDTO? = null,
    var isOpen: Boolean = false,
    var isChargeable: Boolean = true,
    var purchaseBeforeBillingPeriod: Boolean = false,
    var backofficeid: String?=null
)
