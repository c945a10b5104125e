/*
 * Sealed root for vehicle-list states, so `when` checks over them can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

sealed class VehiclesState
