/*
 * Payload-free singleton profile state, shared as one instance.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

object VehicleProfileStateBusy : VehicleProfileState()
