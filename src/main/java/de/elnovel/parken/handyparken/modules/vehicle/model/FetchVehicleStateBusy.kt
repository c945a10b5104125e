/*
 * Singleton fetch outcome with no payload, compared by identity.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

object FetchVehicleStateBusy : FetchVehicleState()
