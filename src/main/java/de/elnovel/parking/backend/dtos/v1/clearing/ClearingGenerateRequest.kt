/*
 * Request body with an amount defaulting to 0, a position type and an optional kps id.
 */
package de.elnovel.parking.backend.dtos.v1.clearing

class ClearingGenerateRequest(var amount: Int = 0, var type: ClearingPositionType? = null, var kps: Long? = null)
