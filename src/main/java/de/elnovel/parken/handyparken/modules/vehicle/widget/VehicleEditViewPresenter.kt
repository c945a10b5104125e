/*
 * Drives a VehicleEditView once it is attached: edited vehicles run through the validation use
 * case, and each license-plate or electric-car info click becomes a hint state with matching title
 * and message strings. All three streams go to bindUI with a callback that renders each result on
 * the view. super.attachView is called before the handlers call view().
 */
package de.elnovel.parken.handyparken.modules.vehicle.widget

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.vehicle.domain.ValidateVehicleUserInputUseCase
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateHint
import io.reactivex.rxjava3.core.Observable

class VehicleEditViewPresenter(private val validateUseCase: ValidateVehicleUserInputUseCase) :
    BasePresenter<VehicleEditView>() {

    override fun attachView(view: VehicleEditView) {
        super.attachView(view)
        validateVehicle()
        handleLicensePlateInfoClick()
        handleElectricCarInfoClick()
    }

    private fun handleElectricCarInfoClick() {
        bindUI(
            view().electricCarInfoClicks()
                .flatMap {
                    return@flatMap Observable.just(
                        VehicleStateHint(
                            R.string.vehicle_electric_car_dialog_title,
                            R.string.vehicle_electric_car_dialog_msg
                        )
                    )
                }, { result ->
                view().render(result)
            })
    }

    private fun handleLicensePlateInfoClick() {
        bindUI(
            view().licensePlateInfoClicks()
                .flatMap {
                    return@flatMap Observable.just(
                        VehicleStateHint(
                            R.string.vehicle_view_license_plate_dialog_title,
                            R.string.vehicle_view_license_plate_dialog_msg
                        )
                    )
                }, { result ->
                view().render(result)
            })
    }

    /**
     * The use case turns the stream of edited vehicles into a stream of states, and each state is
     * rendered as it arrives.
     */
    private fun validateVehicle() {
        bindUI(validateUseCase.execute(view().onChange()),
            { result -> view().render(result) })
    }
}
