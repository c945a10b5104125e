/*
 * A RelativeLayout holding one vehicle's edit form, wired to a VehicleEditViewPresenter injected
 * through Koin. The presenter is attached when the view enters the window and detached when it
 * leaves. Vehicle states fill the fields and remember the vehicle's id and index. Validation
 * states set or clear field errors, and hint states open a dialog. onChange and vehicle() rebuild
 * a Vehicle from the current inputs plus the remembered id and index.
 */
package de.elnovel.parken.handyparken.modules.vehicle.widget

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.jakewharton.rxbinding4.widget.textChanges
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.setOrClearError
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.common.ui.dialogs.HintDialogFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.common.validation.ValidationResult
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleState
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateHint
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateValidation
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateVehicle
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class DefaultVehicleEditView : RelativeLayout,
    VehicleEditView,
    KoinComponent {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(21)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    lateinit var progressErrorRenderer: ProgressErrorRenderer

    /**
     * The Koin inject delegate is lazy, so the presenter is first resolved in onAttachedToWindow.
     */
    private val presenter by inject<VehicleEditViewPresenter>()

    init {
        init(context)
    }

    private fun init(context: Context) {
        progressErrorRenderer = ProgressErrorRenderer(context)
    }

    private fun renderHint(title: Int, hint: Int) {
        val newFragment = HintDialogFragment.newInstance(title, hint)
        // The view's context must be a BaseActivity, because the cast throws otherwise.
        val manager = (context as BaseActivity).supportFragmentManager
        newFragment.show(manager, "VehicleViewHint")
    }

    private fun renderValidation(result: ValidationResult) {
        // Both layouts get the same result, each with its own key.
        findViewById<TextInputLayout>(R.id.vehicle_edit_view_license_plate_layout).setOrClearError(result, "license_plate")
        findViewById<TextInputLayout>(R.id.vehicle_edit_view_name_layout).setOrClearError(result, "vehicle_name")
    }

    /**
     * Stays -1, as does index, until a vehicle is rendered. Before that, onChange and vehicle()
     * carry -1.
     */
    private var vehicleId = -1L

    private var index = -1

    private fun renderVehicle(vehicle: Vehicle) {
        Timber.d("setVehicle=%s", vehicle)
        // The id and index are stored before the fields are set. Each setText or isChecked change
        // below makes onChange emit, and those emissions must already carry the new id.
        vehicleId = vehicle.id
        index = vehicle.index
        findViewById<TextInputEditText>(R.id.vehicle_edit_view_name).setText(vehicle.name)
        findViewById<TextInputEditText>(R.id.vehicle_edit_view_license_plate).setText(vehicle.licensePlate)
        findViewById<CheckBox>(R.id.vehicle_edit_view_electric_car).isChecked = vehicle.electricCar
    }

    override fun electricCarInfoClicks(): Observable<Unit> =
        findViewById<AppCompatTextView>(R.id.vehicle_edit_view_electric_car_info)
            .clicks()

    override fun licensePlateInfoClicks(): Observable<Unit> =
        findViewById<AppCompatImageView>(R.id.vehicle_edit_view_license_plate_info)
            .clicks()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    /**
     * RxBinding's textChanges and checkedChanges emit their current value on subscribe, so
     * combineLatest emits once right away. After that it emits again on every edit to any of the
     * three inputs.
     */
    override fun onChange(): Observable<Vehicle> =
        Observable
            .combineLatest(
                findViewById<TextInputEditText>(R.id.vehicle_edit_view_name).textChanges(),
                findViewById<TextInputEditText>(R.id.vehicle_edit_view_license_plate).textChanges(),
                findViewById<CheckBox>(R.id.vehicle_edit_view_electric_car).checkedChanges(),
                Function3<CharSequence, CharSequence, Boolean, Vehicle> { name, licensePlate, electricCar ->
                    Timber.d("vehicleChange id=%d", vehicleId)
                    Vehicle(
                        vehicleId,
                        index,
                        name.toString(),
                        licensePlate.toString(),
                        electricCar,
                        index == 0
                    )
                }
            )


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    /**
     * Any state that is not one of these three types is ignored.
     */
    override fun render(state: VehicleState) {
        Timber.d("render=%s", state)
        if (state is VehicleStateVehicle) {
            renderVehicle(state.vehicle)
        } else {
            if (state is VehicleStateValidation) {
                renderValidation(state.validation)
            } else {
                if (state is VehicleStateHint) {
                    renderHint(state.title, state.hint)
                }
            }
        }
    }


    fun scrollToFirstInvalidInputField() {
        // The license plate is checked before the name, so when both have errors only the license
        // plate field gets focus.
        if (findViewById<TextInputLayout>(R.id.vehicle_edit_view_license_plate_layout).error != null)
            findViewById<TextInputLayout>(R.id.vehicle_edit_view_license_plate_layout).requestFocus()
        else if (findViewById<TextInputLayout>(R.id.vehicle_edit_view_name_layout).error != null)
            findViewById<TextInputLayout>(R.id.vehicle_edit_view_name_layout).requestFocus()
    }

    /**
     * Takes a one-off snapshot of the inputs, built the same way as onChange.
     */
    fun vehicle() = Vehicle(
        vehicleId,
        index,
        findViewById<TextInputEditText>(R.id.vehicle_edit_view_name).text.toString(),
        findViewById<TextInputEditText>(R.id.vehicle_edit_view_license_plate).text.toString(),
        findViewById<CheckBox>(R.id.vehicle_edit_view_electric_car).isChecked,
        index == 0
    )


    fun viewWithError(): View? {
        // Returns this view when either layout shows an error, and null when neither does.
        return if (findViewById<TextInputLayout>(R.id.vehicle_edit_view_name_layout).error != null || findViewById<TextInputLayout>(R.id.vehicle_edit_view_license_plate_layout).error != null) this else null
    }
}
