/*
 * Runs a bottom-sheet dialog that edits one vehicle from the user's vehicle list, or adds a new
 * one, as the view side of VehicleProfileEditPresenter. setupDialog builds the layout and the
 * progress/error overlay, and onStart attaches the presenter, which subscribes to the exposed
 * observables and feeds states back through render. A data state caches the vehicle list and fills
 * the edit view. A send click is checked for field errors and for the license plate format, which
 * may need user confirmation. The edited vehicle is then merged into the cached list, and the
 * whole list goes to the presenter.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar

import com.jakewharton.rxbinding4.view.clicks

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.vialog
import de.elnovel.parken.handyparken.common.ui.BaseBottomSheetDialog
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileState
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateBusy
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateData
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateError
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateSuccess
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateValidation
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateVehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.convert
import de.elnovel.parken.handyparken.modules.vehicle.widget.DefaultVehicleEditView

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.regex.Pattern

import org.koin.android.ext.android.inject

import timber.log.Timber

class VehicleProfileEditFragment : BaseBottomSheetDialog(), VehicleProfileEditView {

    private val presenter: VehicleProfileEditPresenter by inject()

    /**
     * Position of the vehicle to edit in the loaded list; -1, or any other out-of-range value,
     * makes renderVehicles create a new vehicle instead.
     */
    private var index = -1
    /**
     * Copy of the list from the last data state; stays null until one arrives, and updateVehicles
     * mutates and returns this same list.
     */
    private var vehicles: MutableList<Vehicle>? = null

    /**
     * Carries the answer to the plate check: true when the pattern matches or the user accepts the
     * warning, false when they cancel; being a BehaviorSubject, it replays the latest answer to
     * each new subscriber.
     */
    private val licensePlateConfirmed = BehaviorSubject.create<Boolean>()

    private lateinit var progressErrorRenderer: ProgressErrorRenderer

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.vehicles_profile_edit_fragment, null)

        // Keeps the keyboard hidden at first and resizes the window when it opens, so lower fields
        // are not covered.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        dialog.setContentView(contentView)
        setFullScreen(contentView)
        val toolbar = contentView.findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, R.string.profile_my_vehicle_edit, R.drawable.ic_action_back)

        // Must be set before the presenter attaches, since clicksCancelButton and clicksRetry read
        // this lateinit field.
        progressErrorRenderer = ProgressErrorRenderer(context!!, contentView.findViewById<FrameLayout>(R.id.progress_screen))
    }

    /**
     * Content is put straight into the dialog by setupDialog, so the fragment itself has no view;
     * view lookups go through requireDialog().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to -1, the same as a new vehicle.
        index = arguments?.getInt(INDEX_ARG, -1) ?: -1
    }

    override fun onStart() {
        super.onStart()
        // Each start reattaches, which makes the presenter reload the list and subscribe again.
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun clicksCancelButton(): Observable<Any> {
        return progressErrorRenderer.clicksCancel()
    }

    override fun onChange(): Observable<Vehicle> {
        return requireDialog().findViewById<DefaultVehicleEditView>(R.id.vehicle_edit_view).onChange()
    }

    fun clicksRetry(): Observable<Any> {
        return progressErrorRenderer.clicksRetry()
    }

    /**
     * Click, scroll to the first invalid field, drop the click if any field still shows an error,
     * run the plate check, wait for a true answer, then emit the merged list.
     */
    override fun clicksSendButton(): Observable<List<Vehicle>> {
        val dialog = requireDialog()
        return dialog.findViewById<Button>(R.id.profile_send_button)
                .clicks()
                .doOnNext {
                    dialog.findViewById<DefaultVehicleEditView>(R.id.vehicle_edit_view).scrollToFirstInvalidInputField()
                }
                .filter {
                    dialog.findViewById<DefaultVehicleEditView>(R.id.vehicle_edit_view).viewWithError() == null
                }
                .map {
                    // The check returns Unit and matters only because it emits into
                    // licensePlateConfirmed; a matching plate emits true here, before flatMap
                    // subscribes, and the replay still delivers it.
                    licensePlateMightBeFaulty(dialog.findViewById<DefaultVehicleEditView>(R.id.vehicle_edit_view).vehicle())
                }
                .flatMap {
                    shareLicensePlateConfirmation()
                }
                .filter {
                    // A false answer, from the warning's cancel button, ends this send without
                    // saving.
                    it == true
                }
                .map {
                    // A null cached list, meaning no data state was rendered yet, is sent as an
                    // empty list.
                    updateVehicles(dialog.findViewById<DefaultVehicleEditView>(R.id.vehicle_edit_view).vehicle()) ?: emptyList()
                }
    }

    override fun render(state: VehicleProfileState) {
        Timber.d("render=%s", state)
        when (state) {
            is VehicleProfileStateBusy -> renderBusy()
            is VehicleProfileStateSuccess -> renderSuccessState()
            is VehicleProfileStateError -> renderError(state.error, false)
            is VehicleProfileStateData -> renderVehicles(state.vehicles)
            is VehicleProfileStateValidation -> renderValidation(state)
        }
        // Besides the branch above, any state that convert turns into a non-null value is also
        // forwarded to the edit view.
        state.convert()?.run {
            requireDialog().findViewById<DefaultVehicleEditView>(R.id.vehicle_edit_view).render(this)
        }
    }

    private fun renderValidation(state: VehicleProfileStateValidation) {

    }

    private fun licensePlateMightBeFaulty(vehicle: Vehicle) {
        // Needs 1–3 letters (Ä, Ö, Ü allowed), optional spaces or hyphens, 1–2 letters, optional
        // separators, then 1–4 digits, with outer whitespace allowed; "B AB 1234" matches, "B
        // 1234" does not and opens the warning.
        val pattern = "^\\s*[a-zA-ZÄÖÜ]{1,3}[ \\-]*[a-zA-ZÄÖÜ]{1,2}[ \\-]*\\d{1}\\d{0,3}\\s*"

        if (!Pattern.matches(pattern, vehicle.licensePlate)) {
            renderConfirmLicensePlateDialog()
        } else {
            updateLicensePlateConfirmation(true)
        }
    }

    private fun renderBusy() {
        progressErrorRenderer.showProgress()
    }

    private fun renderConfirmLicensePlateDialog() {
        val message = context?.getString(R.string.vehicle_edit_license_plate_warning_dialog)

        // The negative button, labelled accept, confirms the plate with true; the positive one,
        // labelled cancel, answers false.
        AlertDialog.Builder(context, R.style.HandyParkenAlertDialog)
                .setTitle(R.string.hint.vialog(context!!))
                .setMessage(message)
                .setNegativeButton(R.string.vehicle_edit_license_plate_accept) { _, _ ->
                    updateLicensePlateConfirmation(true)
                }
                .setPositiveButton(R.string.vehicle_edit_license_plate_cancel) { _, _ ->
                    updateLicensePlateConfirmation(false)
                }
                .create()
                .show()
    }

    private fun renderError(error: Throwable, retryEnabled: Boolean) {
        // Overrides the retry flag from the helper's result with the caller's value, which render
        // always passes as false.
        progressErrorRenderer.showError(ExceptionHelper.error(context!!, error, R.string.profile_error_update).copy(retryEnabled = retryEnabled))
    }

    private fun renderSuccessState() {
        // Also reached through the presenter when the cancel button is clicked.
        dismiss()
    }

    private fun renderVehicles(vehicles: List<Vehicle>) {
        this.vehicles = vehicles.toMutableList()

        // With two loaded vehicles and index -1 or 5, a new Vehicle gets index 2, so
        // updateVehicles later treats it as an addition.
        val vehicle = if (index in vehicles.indices) vehicles[index] else Vehicle(index = vehicles.size)

        requireDialog().findViewById<DefaultVehicleEditView>(R.id.vehicle_edit_view).render(VehicleStateVehicle(vehicle, false))

        progressErrorRenderer.hideProgress()
    }

    private fun shareLicensePlateConfirmation(): Observable<Boolean> {
        return licensePlateConfirmed.share()
    }

    private fun updateLicensePlateConfirmation(state: Boolean) {
        licensePlateConfirmed.onNext(state)
    }

    private fun updateVehicles(vehicle: Vehicle): MutableList<Vehicle>? {
        // New versus existing is decided by the vehicle's index against the list size, not by id:
        // with size 2, index 2 appends, index 0 updates.
        if (vehicle.index >= (vehicles?.size ?: 0)) {
            // ===> vehicle is not in the list
            vehicles?.forEach {
                // An added vehicle becomes the only default one.
                if (it.default) {
                    it.default = false
                }
            }

            vehicle.default = true
            vehicles?.add(vehicle)
        } else {
            // ===> vehicle is already in the list
            vehicles?.forEach {
                // Matches by id and copies just name, plate and electric flag, keeping the stored
                // entry's other fields.
                if (it.id == vehicle.id) {
                    it.name = vehicle.name
                    it.licensePlate = vehicle.licensePlate
                    it.electricCar = vehicle.electricCar
                }
            }
        }

        return vehicles
    }

    companion object {
        private const val INDEX_ARG = "index"

        /**
         * Calling it without an argument opens the dialog for adding a vehicle.
         */
        fun newInstance(vehicleIndex: Int = -1): VehicleProfileEditFragment {
            val args = Bundle()
            args.putInt(INDEX_ARG, vehicleIndex)

            val fragment = VehicleProfileEditFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
