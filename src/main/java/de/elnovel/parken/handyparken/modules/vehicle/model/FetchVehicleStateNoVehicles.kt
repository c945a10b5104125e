/*
 * Payload-free outcome, a separate type from a Vehicles state even with an empty list.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

object FetchVehicleStateNoVehicles : FetchVehicleState()
