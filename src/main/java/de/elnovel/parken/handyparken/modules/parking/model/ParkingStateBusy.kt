/*
 * Singleton parking state with no payload, reused by every reference.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object ParkingStateBusy : ParkingState()
