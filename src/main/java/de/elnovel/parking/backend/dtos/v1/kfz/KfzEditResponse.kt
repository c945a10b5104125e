/*
 * Response returning the full vehicle list and the edited entry.
 */
package de.elnovel.parking.backend.dtos.v1.kfz

class KfzEditResponse(
    var all: List<KfzDTO>? = null,
    var edited: KfzDTO? = null
)
