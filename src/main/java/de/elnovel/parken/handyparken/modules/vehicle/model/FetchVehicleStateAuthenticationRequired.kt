/*
 * Stateless singleton fetch outcome, matched with is or == and carrying nothing.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

object FetchVehicleStateAuthenticationRequired : FetchVehicleState()
