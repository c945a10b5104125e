/*
 * Stop result: a billable flag, false by default, plus the stopped ticket.
 */
package de.elnovel.parking.backend.dtos.v1.parkschein

class ParkscheinStopResultDTO(
    var abrechenbar:Boolean = false,
    var parkschein: ParkscheinDTO? = null
)
