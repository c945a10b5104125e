/*
 * Vehicle state carrying one Vehicle; equality compares that vehicle's fields.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class VehicleStateRemoved(
    val vehicle: Vehicle
) : VehicleState()
