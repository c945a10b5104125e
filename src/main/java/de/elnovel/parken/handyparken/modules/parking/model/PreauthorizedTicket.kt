/*
 * Pairs a ParkingTicket with a session string; equality and hashing use both fields.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class PreauthorizedTicket(val parkingTicket: ParkingTicket, val session: String)
