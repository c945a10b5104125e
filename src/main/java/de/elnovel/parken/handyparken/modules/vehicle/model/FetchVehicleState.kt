/*
 * Sealed root of the vehicle-fetch outcomes, so a when over its subclasses can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

sealed class FetchVehicleState
