/*
 * Vehicle state holding two Int values, title and hint, compared by value.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class VehicleStateHint(
    val title: Int,
    val hint: Int
) : VehicleState()
