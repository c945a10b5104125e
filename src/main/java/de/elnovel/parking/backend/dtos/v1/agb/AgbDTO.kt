/*
 * Enum with two AGB variants as bare constants carrying no data.
 */
package de.elnovel.parking.backend.dtos.v1.agb

enum class AgbDTO {
    HANDYPARKEN,
    HANDYPARKEN_PAYMENT
}
