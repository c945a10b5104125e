/*
 * Reply holding a vehicle list under all, null when unset.
 */
package de.elnovel.parking.backend.dtos.v2.kfz

class KfzGetResponse(
        var all: List<KfzDTO>? = null
)
