/*
 * Three states shared by the ticket and clearing-position DTOs.
 */
package de.elnovel.parking.backend.dtos.v2.smshub

enum class SmshubParkscheinStatusDTO {
    ACTIVE, FINISHED_MANUALLY, FINISHED_AUTOMATICALLY
}
