/*
 * Closed set of four customer contact type values.
 */
package de.elnovel.parking.backend.dtos.v2.admin

enum class CustomerContactTypeDTO {
    STOP,
    DISABLE_CHARGEABLE,
    REFUND,
    OTHERS
}
