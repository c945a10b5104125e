/*
 * Returns a clearing's uuid together with its list of ClearingPositionDTO entries.
 */
package de.elnovel.parking.backend.dtos.v1.clearing

class ClearingResponse(var uuid: String? = null, var positions: List<ClearingPositionDTO>? = null)
