/*
 * Fetch outcome carrying the vehicle list; equality compares the list contents.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class FetchVehicleStateVehicles(
    val vehicles: List<Vehicle>
) : FetchVehicleState()
