/*
 * Payload-free singleton fetch outcome; every use shares one instance.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

object FetchVehicleStateAuthenticationHint : FetchVehicleState()
