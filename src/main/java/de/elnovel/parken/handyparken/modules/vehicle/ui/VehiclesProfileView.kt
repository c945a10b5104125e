/*
 * This is the contract the vehicle profile screen provides to its presenter: it renders states and
 * exposes add and delete clicks as streams.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileState
import io.reactivex.rxjava3.core.Observable

interface VehiclesProfileView {
    fun render(state: VehicleProfileState)
    fun clicksAddNewVehicle(): Observable<Int>
    fun clicksDeleteVehicle(): Observable<List<Vehicle>>
}
