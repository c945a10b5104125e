/*
 * Sealed root of vehicle-profile states, which convert maps onto VehicleState.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

sealed class VehicleProfileState
