/*
 * Admin record of one Parkschein with its ids, Status, start and end dates, a price kept as a
 * string, PSA and tarif details, plate, position and clearing positions. All references may be
 * null. The flags default to isOpen false, isChargeable true and purchaseBeforeBillingPeriod
 * false, so an instance built with no arguments counts as chargeable.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.psa.StandortDTO
import java.util.Date

class AdminParkscheinDTO (
    var uuid: String? = null,
    var backofficeid: String? = null,
    var status: Status? = null,
    var start: Date? = null,
    var end: Date? = null,
    var price: String? = null,
    var psaNummer: String? = null,
    var psaBeschreibung: String? = null,
    var tarif: String? = null,
    var kfzKennzeichen: String? = null,
    var position: StandortDTO? = null,
    var isOpen: Boolean = false,
    var isChargeable:Boolean = true,
    var purchaseBeforeBillingPeriod:Boolean = false,
    var clearingPositions: List<AdminClearingPositionDTO>? = null
) {

    /**
     * ACTIVE, or one of two finished states that records whether the end was manual or automatic.
     */
    enum class Status {
        ACTIVE, FINISHED_MANUALLY, FINISHED_AUTOMATICALLY
    }
}
