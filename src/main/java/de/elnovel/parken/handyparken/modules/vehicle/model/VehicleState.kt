/*
 * Sealed root of vehicle states; convert produces only its validation case.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

sealed class VehicleState
