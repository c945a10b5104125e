/*
 * Contract for an editing screen: it exposes cancel clicks, sent vehicle lists and single-vehicle
 * edits as Observables, and draws each VehicleProfileState.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileState
import io.reactivex.rxjava3.core.Observable

interface VehicleProfileEditView {

    fun clicksCancelButton(): Observable<Any>

    fun clicksSendButton(): Observable<List<Vehicle>>

    fun onChange(): Observable<Vehicle>

    fun render(state: VehicleProfileState)
}
