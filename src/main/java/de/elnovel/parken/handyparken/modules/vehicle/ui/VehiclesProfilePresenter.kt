/*
 * Lists the user's vehicles and reacts to the screen's add and delete actions. When a view is
 * attached, it loads the vehicles once and renders the result, then binds add clicks to navigation
 * and delete clicks to a save. After a delete, the remaining list is saved and rendered. The save
 * and render take the list the view emits, not a list held by the presenter.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.vehicle.domain.LoadVehiclesUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.SaveVehiclesUseCase
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateData
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateSuccess

class VehiclesProfilePresenter(
    private val loadVehiclesUseCase: LoadVehiclesUseCase,
    private val saveVehiclesUseCase: SaveVehiclesUseCase,
    private val mainNavigator: MainNavigator
) : BasePresenter<VehiclesProfileView>() {

    private fun handleAddVehicleButton() {
        // The Int from the add click is passed unchanged to the navigator.
        bindUI(
            view().clicksAddNewVehicle(),
            onNext = { mainNavigator.renderVehicleProfileEditScreen(it) }
        )
    }

    private fun handleDeleteVehicleButton() {
        bindUI(
            view().clicksDeleteVehicle()
                .flatMap {
                    // `it` is the list emitted by the delete click. A success state becomes a data
                    // state carrying that same list, and any other state reaches render unchanged.
                    saveVehiclesUseCase.execute(it)
                        // after a successful save, show the remaining vehicles
                        .map { state ->
                            when (state) {
                                is VehicleProfileStateSuccess -> VehicleProfileStateData(it)
                                else -> state
                            }
                        }
                },
            onNext = { view().render(it) }
        )
    }

    private fun loadVehicles() {
        bindUI(
            loadVehiclesUseCase.execute(),
            onNext = { view().render(it) }
        )
    }

    override fun attachView(view: VehiclesProfileView) {
        super.attachView(view)
        // super.attachView runs first. After that, the three bindings are set up, and each of them
        // reads view().
        loadVehicles()
        handleAddVehicleButton()
        handleDeleteVehicleButton()
    }
}
