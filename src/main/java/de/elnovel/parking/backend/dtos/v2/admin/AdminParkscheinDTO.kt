/*
 * Admin view of a Parkschein: status, start and end dates, price as text, PSA number and
 * description, tariff, licence plate, position and clearing positions. isOpen defaults to false
 * and isChargeable to true.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.psa.StandortDTO
import java.util.Date

/**
 * Parkschein.
 */
class AdminParkscheinDTO(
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
    var isChargeable: Boolean = true,
    var purchaseBeforeBillingPeriod: Boolean = false,
    var clearingPositions: List<AdminClearingPositionDTO>? = null,
) {
    /**
     * A ticket is either active or ended, manually or automatically.
     */
    enum class Status {
        ACTIVE,
        FINISHED_MANUALLY,
        FINISHED_AUTOMATICALLY,
    }

}
