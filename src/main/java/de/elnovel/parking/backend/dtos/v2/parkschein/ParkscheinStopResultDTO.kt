/*
 * Result of stopping a ticket: the ticket and its abrechenbar flag, which defaults to false.
 */
package de.elnovel.parking.backend.dtos.v2.parkschein

class ParkscheinStopResultDTO(
        var abrechenbar: Boolean = false,
        var parkschein: ParkscheinDTO? = null
)
