/*
 * Another payload-free singleton subclass of FetchVehicleState, with no fields.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

object FetchVehicleStateClose : FetchVehicleState()
