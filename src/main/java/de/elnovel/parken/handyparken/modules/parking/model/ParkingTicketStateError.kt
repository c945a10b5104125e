/*
 * Ticket state carrying the Throwable that caused a failure, compared by value.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class ParkingTicketStateError(val error: Throwable): ParkingTicketState()
