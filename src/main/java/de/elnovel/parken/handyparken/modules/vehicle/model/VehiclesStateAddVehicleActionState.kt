/*
 * A VehiclesState carrying one flag, enabled, for the add-vehicle action.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class VehiclesStateAddVehicleActionState(val enabled: Boolean)
    : VehiclesState()
