/*
 * Wires a vehicle widget's two click streams once a view is attached. A remove click goes through
 * the validation use case, and every VehicleState it yields is rendered back on the view. A plain
 * click opens the vehicle profile edit screen through the navigator. Both streams are handed to
 * bindUI from BasePresenter, which owns their subscriptions.
 */
package de.elnovel.parken.handyparken.modules.vehicle.widget

import de.elnovel.parken.handyparken.common.rx.RxLog
import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.vehicle.domain.ValidateVehicleUserInputUseCase
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleState
import timber.log.Timber

class VehicleViewPresenter(
    private val validateUseCase: ValidateVehicleUserInputUseCase,
    private val mainNavigator: MainNavigator
) : BasePresenter<VehicleView>() {

    private fun handleRemoveVehicleClick() {
        bindUI(
            view().removeClicks()
                .flatMap {
                    Timber.d("usecase remove vehicle")
                    // flatMap merges each click's inner stream, so states from overlapping remove
                    // clicks can interleave before rendering.
                    validateUseCase.removeVehicle(it)
                }
                .doOnNext(RxLog.log("handleRemoveVehicleClick"))
                .doOnNext(RxLog.log()),
            { state: VehicleState ->
                Timber.d("render after remove click")
                view().render(state)
            }
        )
    }

    private fun handleVehicleClick() {
        bindUI(
            view().clicks()
                .map {
                    Timber.d("usecase edit vehicle")
                    // The navigator's return value flows on only to logging; the subscriber below
                    // ignores it.
                    mainNavigator.renderVehicleProfileEditScreen(it)
                }
                .doOnNext(RxLog.log("handleVehicleClick"))
                .doOnNext(RxLog.log()),
            { _ ->
                Timber.d("render after click")
            })
    }

    override fun attachView(view: VehicleView) {
        // The handlers call view() immediately, so the base class must receive the view first.
        super.attachView(view)
        handleVehicleClick()
        handleRemoveVehicleClick()
    }
}
