/*
 * Pairs a uuid with a list of clearing positions; both default to null.
 */
package de.elnovel.parking.backend.dtos.v2.smshub

class SmshubClearingResponse(
    var uuid: String? = null,
    var positions: List<SmshubClearingPositionDTO>? = null
)
