package de.elnovel.parking.backend.dtos.v2.clearing

/**
 * Two constants, VERKAUF and ERSTATTUNG, tag both ClearingPositionDTO entries and
 * ClearingGenerateRequest.
 */
enum class ClearingPositionType {
    VERKAUF, ERSTATTUNG
}
