/*
 * A data-free VehiclesState, held as one shared singleton instance.
 */
package de.elnovel.parken.handyparken.modules.vehicle.model

object VehiclesStateAdded: VehiclesState()
