/*
 * Position types VERKAUF and ERSTATTUNG, used by ClearingPositionDTO and ClearingGenerateRequest.
 */
package de.elnovel.parking.backend.dtos.v1.clearing

enum class ClearingPositionType {
    VERKAUF,
    ERSTATTUNG
}
