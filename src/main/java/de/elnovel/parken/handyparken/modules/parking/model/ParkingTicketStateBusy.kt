/*
 * Data-free singleton ticket state, so every reference points to one instance.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingTicketStateBusy: ParkingTicketState()
