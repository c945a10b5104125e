/*
 * One page of tickets with total page and element counts, defaulting to zero.
 */
package de.elnovel.parking.backend.dtos.v1.parkschein

class ParkscheinResponse(
    var parkscheine:List<ParkscheinDTO>? = null,
    var totalPages:Int = 0,
    var totalElements:Long = 0
)
