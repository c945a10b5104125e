/*
 * Single shared ParkingTicketState instance with no data, so checks can use identity.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTicketStateNoTicket: ParkingTicketState()
