/*
 * Reply after editing a vehicle: the full list plus the edited one.
 */
package de.elnovel.parking.backend.dtos.v2.kfz

class KfzEditResponse(
        var all: List<KfzDTO>? = null,
        var edited: KfzDTO? = null
)
