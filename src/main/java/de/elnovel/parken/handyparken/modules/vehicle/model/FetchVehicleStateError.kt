/*
 * Fetch outcome wrapping a Throwable; data class equality compares that error.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class FetchVehicleStateError(val error: Throwable) : FetchVehicleState()
