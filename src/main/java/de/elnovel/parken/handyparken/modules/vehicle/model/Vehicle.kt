/*
 * Mutable vehicle record where every field has a default, so Vehicle() gives id 0, index 0 and
 * empty strings.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

data class Vehicle(
        var id: Long = 0,
        var index: Int = 0,
        var name: String = "",
        var licensePlate: String = "",
        var electricCar: Boolean = false,
        var default: Boolean = false
)
