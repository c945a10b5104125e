/*
 * Profile state wrapping a Throwable; equality compares that error.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class VehicleProfileStateError(val error: Throwable) : VehicleProfileState()
