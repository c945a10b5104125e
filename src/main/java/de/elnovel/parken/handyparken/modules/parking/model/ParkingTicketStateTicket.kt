/*
 * Ticket state that always holds a non-null ParkingTicket, compared by that ticket.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class ParkingTicketStateTicket(val ticket: ParkingTicket): ParkingTicketState()
