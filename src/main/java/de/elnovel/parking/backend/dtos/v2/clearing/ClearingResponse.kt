/*
 * Pairs a uuid with a list of ClearingPositionDTO entries, and either may be null.
 */
package de.elnovel.parking.backend.dtos.v2.clearing

class ClearingResponse(
    var uuid: String? = null,
    var positions: List<ClearingPositionDTO>? = null
)
