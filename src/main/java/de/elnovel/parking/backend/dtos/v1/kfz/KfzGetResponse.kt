/*
 * Response holding only the vehicle list, null when left unset.
 */
package de.elnovel.parking.backend.dtos.v1.kfz

class KfzGetResponse(
    var all: List<KfzDTO>? = null
)
