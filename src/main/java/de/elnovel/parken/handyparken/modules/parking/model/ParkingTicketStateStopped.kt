/*
 * Stopped ticket state whose ticket is optional and defaults to null when omitted.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class ParkingTicketStateStopped(val ticket: ParkingTicket? = null): ParkingTicketState()
