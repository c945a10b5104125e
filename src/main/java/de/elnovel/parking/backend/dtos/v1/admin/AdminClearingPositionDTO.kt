/*
 * Admin clearing entry: an amount in cents, a VERKAUF or ERSTATTUNG type, and a referred id.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class AdminClearingPositionDTO(
    var id: Long? = null,
    var valueInCent: Long = 0,
    var type: ClearingPositionType? = null,
    var referredId: Long? = null
) {

    enum class ClearingPositionType {
        VERKAUF, ERSTATTUNG
    }
}
