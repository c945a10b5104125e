/*
 * Singleton parking state without payload; one shared instance.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingStateTicketUserInput : ParkingState()
