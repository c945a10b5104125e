/*
 * Profile state holding the vehicle list plus an index that defaults to -1.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class VehicleProfileStateData(
    val vehicles: List<Vehicle>,
    val index: Int = -1
) : VehicleProfileState()
