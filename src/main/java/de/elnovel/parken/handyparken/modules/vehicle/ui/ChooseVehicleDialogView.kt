/*
 * Dialog view contract: it renders fetch states and exposes selection, retry and add streams,
 * where each add emits an Int.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleState
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle

import io.reactivex.rxjava3.core.Observable

interface ChooseVehicleDialogView {
    fun render(state: FetchVehicleState)
    fun clicksAddNewVehicle() : Observable<Int>
    fun clicksRetry() : Observable<Unit>
    fun selectsVehicle() : Observable<Vehicle>
}
