/*
 * Data class pairing a vehicle with a deletable flag, as a VehicleState.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class VehicleStateVehicle(val vehicle: Vehicle, val deletable: Boolean)
    : VehicleState()
