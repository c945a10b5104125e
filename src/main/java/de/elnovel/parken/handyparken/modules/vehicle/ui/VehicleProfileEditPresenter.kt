/*
 * Drives the vehicle edit dialog. On attach it loads the vehicle list and subscribes to the view's
 * cancel, send and change streams. It passes each resulting state back to the view's render.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.vehicle.domain.LoadVehiclesUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.SaveVehiclesUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.ValidateVehicleUseCase
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateSuccess

class VehicleProfileEditPresenter(
        private val loadVehiclesUseCase: LoadVehiclesUseCase,
        private val saveVehiclesUseCase: SaveVehiclesUseCase,
        private val validateVehicleUseCase: ValidateVehicleUseCase
) : BasePresenter<VehicleProfileEditView>() {

    override fun attachView(view: VehicleProfileEditView) {
        super.attachView(view)
        // Loading runs before the other subscriptions, and its data state fills the fragment's
        // cached list that later sends are merged into.
        loadVehicles()

        handleCancelButton()
        handleSendButton()
        handleChange()
    }

    private fun handleCancelButton() {
        view().clicksCancelButton()
                .bindUI {
                    // The fragment handles the success state by dismissing, so cancel closes the
                    // dialog without saving.
                    view().render(VehicleProfileStateSuccess)
                }
    }

    private fun handleChange() {
        // ========================================================================================
        // handle changes
        // ========================================================================================
        view().onChange()
                .flatMap {
                    // Each edited vehicle is validated, and the resulting state reaches render,
                    // which forwards it to the edit view when convert yields a value.
                    validateVehicleUseCase.execute(it)
                }
                .bindUI {
                    view().render(it)
                }
    }

    private fun handleSendButton() {
        // ========================================================================================
        // handle send button
        // ========================================================================================
        view().clicksSendButton()
                .flatMap {
                    // Receives the whole merged list from the fragment, so the entire list is
                    // saved, not only the edited vehicle.
                    saveVehiclesUseCase.execute(it)
                }
                .bindUI {
                    view().render(it)
                }
    }

    private fun loadVehicles() {
        loadVehiclesUseCase.execute()
                .bindUI {
                    view().render(it)
                }
    }
}
