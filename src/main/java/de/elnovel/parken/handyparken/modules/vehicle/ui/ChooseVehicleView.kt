/*
 * Screen view contract: it renders fetch states and exposes retry, login, add and select clicks as
 * Unit streams.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleState

import io.reactivex.rxjava3.core.Observable

interface ChooseVehicleView {
    fun render(state: FetchVehicleState)
    fun clicksRetry() : Observable<Unit>
    fun loginClick() : Observable<Unit>
    fun clicksAdd() : Observable<Unit>
    fun selectVehicleClick() : Observable<Unit>
}
