/*
 * Once a view is attached, subscribes to that view's confirmation stream, and every confirmation
 * opens the vehicles profile screen through the navigator.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import io.reactivex.rxjava3.core.Observable

class RegisterVehicleHintPresenter(private val mainNavigator: MainNavigator) :
    BasePresenter<RegisterVehicleHintView>() {

    private fun handleConfirmationClick() {
        bindUI(view().confirmsHint().flatMap { Observable.just(Any()) }) {
            mainNavigator.renderVehiclesProfileScreen()
        }
    }

    override fun attachView(view: RegisterVehicleHintView) {
        super.attachView(view)
        handleConfirmationClick()
    }
}
