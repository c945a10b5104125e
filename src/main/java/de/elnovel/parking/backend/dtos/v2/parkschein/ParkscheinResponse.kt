/*
 * One page of parking tickets, with the total page and element counts.
 */
package de.elnovel.parking.backend.dtos.v2.parkschein

class ParkscheinResponse(
        var parkscheine: List<ParkscheinDTO>? = null,
        var totalPages: Int = 0,
        var totalElements: Long = 0
)
