/*
 * One clearing position: an amount in whole cents, an enum type and a referred id.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class AdminClearingPositionDTO(
    var id: Long? = null,
    var valueInCent: Long = 0L,
    var type: ClearingPositionType? = null,
    var referredId: Long? = null,
) {
    @Suppress("unused")
    enum class ClearingPositionType {
        VERKAUF,
        ERSTATTUNG,
    }
}
