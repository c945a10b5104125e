/*
 * Parking state wrapping the Throwable that caused the failure.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class ParkingStateError(val error: Throwable) : ParkingState()
