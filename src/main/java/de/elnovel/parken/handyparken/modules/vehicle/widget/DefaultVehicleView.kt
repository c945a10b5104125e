/*
 * Shows one vehicle's name, license plate and electric flag inside a RelativeLayout, and reports
 * clicks on the row and on its delete control as the view's child index in its parent. On window
 * attach the view hands itself to an injected presenter, and it detaches that presenter on window
 * detach. The presenter sends VehicleState values to render, which fills the fields, removes the
 * view and runs the deleted callback, or opens a hint dialog. The click streams are wired in
 * onFinishInflate, so the layout's child views must already be inflated.
 */
package de.elnovel.parken.handyparken.modules.vehicle.widget

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.visibleOrInvisible
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.common.ui.dialogs.HintDialogFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleState
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateHint
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateRemoved
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleStateVehicle
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

/**
 * Displays a known vehicle and reports clicks on it and on its delete button.
 */
class DefaultVehicleView : RelativeLayout, VehicleView, KoinComponent {

    /**
     * Optional callback run after the view removes itself; it is invoked only once it has been
     * assigned, so leaving it unset is allowed.
     */
    private lateinit var deletedCommand: (() -> Unit)

    /**
     * Created in init, which every constructor calls, so it is set once construction ends.
     */
    lateinit var progressErrorRenderer: ProgressErrorRenderer

    /**
     * PublishSubject keeps no history: a subscriber only gets delete clicks made after it
     * subscribes.
     */
    private val removeVehicleSubject = PublishSubject.create<Int>()
    private val clicksVehicleSubject = PublishSubject.create<Int>()
    private val presenter: VehicleViewPresenter by inject()
    /**
     * Stays -1 until renderVehicle copies in a vehicle's id.
     */
    private var vehicleId: Long = -1

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * The four-argument RelativeLayout constructor is only present from API 21.
     */
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    private fun init(context: Context) {
        progressErrorRenderer = ProgressErrorRenderer(context)
    }

    /**
     * title and hint are string resource ids; the cast throws ClassCastException if the view's
     * context is not a BaseActivity.
     */
    private fun renderHint(title: Int, hint: Int) {
        val hintDialogFragment =
            HintDialogFragment.newInstance(title, hint)
        hintDialogFragment.show(
            (context as BaseActivity).supportFragmentManager,
            "VehicleViewHint"
        )
    }

    /**
     * A null vehicle leaves the view untouched. The safe cast makes removal a no-op when there is
     * no parent, and removing an attached view also runs onDetachedFromWindow, which detaches the
     * presenter.
     */
    private fun renderRemoveVehicle(vehicle: Vehicle?) {
        if (vehicle != null) {
            (this.parent as? ViewGroup)?.removeView(this)
            if (::deletedCommand.isInitialized) {
                deletedCommand.invoke()
            }
        }
    }

    private fun renderVehicle(
        vehicle: Vehicle,
        isDeletable: Boolean
    ) {
        Timber.d("setVehicle=%s", vehicle)
        this.vehicleId = vehicle.id
        findViewById<TextView>(R.id.vehicle_view_name).text = vehicle.name
        findViewById<TextView>(R.id.vehicle_view_license_plate).text = vehicle.licensePlate
        findViewById<CheckBox>(R.id.vehicle_edit_view_electric_car).isChecked = vehicle.electricCar
        findViewById<TextView>(R.id.vehicle_view_delete).visibleOrInvisible(isDeletable)
    }

    override fun clicks(): Observable<Int> {
        return clicksVehicleSubject
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each click maps to the view's position in its parent, e.g. 2 for the third child; with
        // no parent the cast throws, the error is logged and this click stream ends.
        findViewById<View>(R.id.vehicle_view).clicks().map {
            (this.parent as ViewGroup).indexOfChild(this)
        }.subscribe({
            clicksVehicleSubject.onNext(it)
        }, {
            Timber.e(it, "click vehicle failure")
        })

        // Same index mapping as the row click, but routed to removeClicks subscribers.
        findViewById<TextView>(R.id.vehicle_view_delete).clicks().map {
            (this.parent as ViewGroup).indexOfChild(this)
        }.subscribe({
            removeVehicleSubject.onNext(it)
        }, {
            Timber.e(it, "click remove failure")
        })
    }

    override fun removeClicks(): Observable<Int> {
        return removeVehicleSubject
    }

    /**
     * Dispatches on the concrete state type; any other VehicleState subtype is silently ignored.
     */
    override fun render(state: VehicleState) {
        Timber.d("render=%s", state)
        when {
            state is VehicleStateVehicle -> {
                renderVehicle(state.vehicle, state.deletable)
            }
            state is VehicleStateRemoved -> {
                renderRemoveVehicle(state.vehicle)
            }
            state is VehicleStateHint -> {
                renderHint(state.title, state.hint)
            }
        }
    }
}
