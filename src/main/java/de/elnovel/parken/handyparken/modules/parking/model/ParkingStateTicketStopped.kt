/*
 * Stopped-ticket state; ticket is nullable and defaults to null.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class ParkingStateTicketStopped(val ticket: ParkingTicket? = null) : ParkingState()
