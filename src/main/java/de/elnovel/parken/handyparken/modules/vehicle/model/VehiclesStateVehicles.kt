/*
 * A VehiclesState that wraps the current list of vehicles.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class VehiclesStateVehicles(val vehicles: List<Vehicle>)
    : VehiclesState()
