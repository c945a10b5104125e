/*
 * Reply after adding a vehicle: the full list plus the added one.
 */
package de.elnovel.parking.backend.dtos.v2.kfz

class KfzAddResponse(
        var all: List<KfzDTO>? = null,
        var added: KfzDTO? = null
)
