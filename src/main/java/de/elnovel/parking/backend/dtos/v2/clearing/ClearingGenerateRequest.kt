/*
 * Bundles an Int amount that defaults to 0, a nullable ClearingPositionType and a nullable kps
 * Long.
 */
package de.elnovel.parking.backend.dtos.v2.clearing

class ClearingGenerateRequest(
    var amount: Int = 0,
    var type: ClearingPositionType? = null,
    var kps: Long? = null,
)
