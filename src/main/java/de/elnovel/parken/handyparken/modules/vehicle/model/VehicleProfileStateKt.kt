/*
 * Maps a validation profile state to VehicleStateValidation with the same result, and any other
 * state to null.
 */
@file:JvmName("VehicleProfileStateKt")

package de.elnovel.parken.handyparken.modules.vehicle.model

fun VehicleProfileState.convert(): VehicleState? = when (this) {
    is VehicleProfileStateValidation -> VehicleStateValidation(validation)
    else -> null
}
