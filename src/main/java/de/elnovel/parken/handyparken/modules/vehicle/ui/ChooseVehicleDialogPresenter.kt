/*
 * Drives the vehicle-choosing dialog. On attach it loads the vehicle list and subscribes to the
 * view's selection, add and retry streams, all through bindUI. A selection sets the default
 * vehicle and then renders FetchVehicleStateClose. An add click passes its Int to the vehicle edit
 * screen.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.vehicle.domain.FetchVehiclesUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.SetDefaultVehicleUseCase
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateClose

class ChooseVehicleDialogPresenter(
    val navigator: MainNavigator,
    val fetchVehiclesUseCase: FetchVehiclesUseCase,
    val setDefaultVehicleUseCase: SetDefaultVehicleUseCase
) : BasePresenter<ChooseVehicleDialogView>() {
    private fun fetchVehicles() {
        bindUI(
            fetchVehiclesUseCase.execute(),
            onNext = { view().render(it) }
        )
    }

    private fun handleAddNewVehicle() {
        bindUI(
            view().clicksAddNewVehicle(),
            onNext = { navigator.renderVehicleProfileEditScreen(it) }
        )
    }

    private fun handleRetry() {
        // flatMap starts a fresh fetch for each retry click and merges the results, so a slow
        // earlier fetch can render after a later one.
        bindUI(
            view().clicksRetry().flatMap { fetchVehiclesUseCase.execute() },
            onNext = { view().render(it) }
        )
    }

    private fun handleSelectsVehicle() {
        // The close state renders only once setDefaultVehicleUseCase emits, and it renders again
        // for each item that call emits.
        bindUI(
            view().selectsVehicle().flatMap { setDefaultVehicleUseCase.execute(it) },
            onNext = { view().render(FetchVehicleStateClose) }
        )
    }

    override fun attachView(view: ChooseVehicleDialogView) {
        // Three of the handlers below call view() at once to get click streams, so they come after
        // super.attachView.
        super.attachView(view)

        fetchVehicles()
        handleSelectsVehicle()
        handleAddNewVehicle()
        handleRetry()
    }

}
