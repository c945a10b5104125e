/*
 * Response returning the full vehicle list plus the entry in added.
 */
package de.elnovel.parking.backend.dtos.v1.kfz

class KfzAddResponse(
    var all: List<KfzDTO>? = null,
    var added: KfzDTO? = null
)
