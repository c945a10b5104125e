/*
 * Purchased-ticket state; ticket defaults to null, so readers must null-check it.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class ParkingStateTicketPurchased(val ticket: ParkingTicket? = null) : ParkingState()
