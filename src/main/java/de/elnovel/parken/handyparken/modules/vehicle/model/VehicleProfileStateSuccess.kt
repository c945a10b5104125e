/*
 * Payload-free singleton profile state with no fields.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

object VehicleProfileStateSuccess : VehicleProfileState()
