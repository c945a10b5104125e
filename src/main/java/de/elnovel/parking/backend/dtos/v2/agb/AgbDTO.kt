/*
 * Defines two named constants, HANDYPARKEN and HANDYPARKEN_PAYMENT, for picking a value by name.
 */
package de.elnovel.parking.backend.dtos.v2.agb

enum class AgbDTO {
    HANDYPARKEN, HANDYPARKEN_PAYMENT
}
