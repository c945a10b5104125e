/*
 * Shows the state of the vehicle picker inside a RelativeLayout: a status text, a retry button, a
 * login link, an add-vehicle link or the card for the chosen vehicle. The presenter and navigator
 * come from Koin, and the presenter is bound to this view only between onAttachedToWindow and
 * onDetachedFromWindow. While bound, the presenter reads the click streams exposed here and pushes
 * FetchVehicleState values into render. render hands each state to one private helper, which sets
 * the visibility and text of the child views for that state.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.crossFade
import de.elnovel.parken.handyparken.common.extensions.getText
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleState
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateAuthenticationHint
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateAuthenticationRequired
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateBusy
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateError
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateNoVehicles
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateVehicles
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class DefaultChooseVehicleView : RelativeLayout, ChooseVehicleView, KoinComponent {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Resolved lazily through Koin on first access, which happens when the view is attached to a
     * window.
     */
    private val presenter: ChooseVehiclePresenter by inject()
    private val mainNavigator: MainNavigator by inject()

    // Child views are looked up on every access
    private val choose_vehicle_add: TextView get() = findViewById(R.id.choose_vehicle_add)
    private val choose_vehicle_retry: ImageButton get() = findViewById(R.id.choose_vehicle_retry)
    private val choose_vehicle_login: TextView get() = findViewById(R.id.choose_vehicle_login)
    private val choose_vehicle_status: TextView get() = findViewById(R.id.choose_vehicle_status)
    private val choose_vehicle_selected: RelativeLayout get() = findViewById(R.id.choose_vehicle_selected)
    private val choose_vehicle_selected_title: TextView get() = findViewById(R.id.choose_vehicle_selected_title)
    private val choose_vehicle_selected_description: TextView get() = findViewById(R.id.choose_vehicle_selected_description)
    private val choose_vehicle_selected_electric: TextView get() = findViewById(R.id.choose_vehicle_selected_electric)
    private val choose_vehicle_arrow_down: ImageButton get() = findViewById(R.id.choose_vehicle_arrow_down)

    override fun clicksAdd(): Observable<Unit> =
        choose_vehicle_add.clicks()

    override fun clicksRetry(): Observable<Unit> =
        choose_vehicle_retry.clicks()

    override fun loginClick(): Observable<Unit> =
        choose_vehicle_login.clicks()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The presenter gets this view here, so it can subscribe to the click streams and call
        // render only while the view is in a window.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        // The presenter lets go of the view before the superclass detach runs, so no state is
        // pushed into a view that is leaving the window.
        presenter.detachView()
        super.onDetachedFromWindow()
    }

    override fun render(state: FetchVehicleState) {
        Timber.d("render=%s", state)

        // An authentication-required state leaves every child view as it is and asks the navigator
        // to show the login dialog. Any state not listed falls into the empty else branch and
        // changes nothing.
        when(state){
            is FetchVehicleStateBusy -> renderBusy()
            is FetchVehicleStateVehicles -> renderVehicles(state.vehicles)
            is FetchVehicleStateNoVehicles -> renderNoVehicles()
            is FetchVehicleStateError -> renderError()
            is FetchVehicleStateAuthenticationRequired -> mainNavigator.renderMLoginLoginDialog()
            is FetchVehicleStateAuthenticationHint -> renderAuthenticationHint()
            else -> {}
        }
    }

    /**
     * Taps on the vehicle card and on the arrow come out as one stream, so the presenter treats
     * either tap as a request to choose a vehicle.
     */
    override fun selectVehicleClick(): Observable<Unit> =
        Observable.merge(choose_vehicle_selected.clicks(), choose_vehicle_arrow_down.clicks())

    /**
     * Only the login link stays visible. The status text, retry button, add link and vehicle card
     * are all hidden.
     */
    private fun renderAuthenticationHint() {
        choose_vehicle_login.visibility = View.VISIBLE
        choose_vehicle_retry.visibility = View.GONE
        choose_vehicle_add.visibility = View.GONE
        choose_vehicle_status.visibility = View.GONE
        choose_vehicle_selected.visibility = View.GONE
    }

    private fun renderBusy() {
        choose_vehicle_retry.visibility = View.GONE
        choose_vehicle_add.visibility = View.GONE
        choose_vehicle_login.visibility = View.GONE
        choose_vehicle_status.setText(R.string.choose_vehicle_busy)
        choose_vehicle_status.visibility = View.VISIBLE
        choose_vehicle_selected.visibility = View.GONE
    }

    /**
     * Shows the retry button next to the general error text and hides the other controls.
     */
    private fun renderError() {
        choose_vehicle_retry.visibility = View.VISIBLE
        choose_vehicle_status.setText(R.string.error_choose_vehicle_general)

        choose_vehicle_add.visibility = View.GONE
        choose_vehicle_status.visibility = View.VISIBLE
        choose_vehicle_selected.visibility = View.GONE
        choose_vehicle_login.visibility = View.GONE
    }

    /**
     * Sets the add link's label, then calls crossFade from the status text to the add link. The
     * card, retry button and login link are hidden.
     */
    private fun renderNoVehicles() {
        choose_vehicle_add.text = getText(R.string.choose_vehicle_new_vehicle)

        choose_vehicle_status.crossFade(choose_vehicle_add)

        choose_vehicle_selected.visibility = View.GONE

        choose_vehicle_retry.visibility = View.GONE
        choose_vehicle_login.visibility = View.GONE
    }

    private fun renderVehicles(vehicles: List<Vehicle>) {

        // An empty list returns before any view is touched, so whatever the previous state showed
        // stays on screen.
        if (vehicles.isEmpty()) {
            return
        }

        // Takes the first vehicle flagged default and falls back to the first in the list. For [A
        // (not default), B (default)] this picks B. For [A, B] with neither flagged it picks A.
        val vehicleToRender = vehicles.firstOrNull { it.default } ?: vehicles[0]

        choose_vehicle_retry.visibility = View.GONE
        choose_vehicle_add.visibility = View.GONE
        choose_vehicle_status.crossFade(choose_vehicle_selected)
        choose_vehicle_selected_title.text = vehicleToRender.name
        choose_vehicle_selected_description.text = vehicleToRender.licensePlate
        // The electric label is shown only when the chosen vehicle is electric and is hidden
        // otherwise.
        choose_vehicle_selected_electric.visibility = if (vehicleToRender.electricCar) {
            View.VISIBLE
        } else {
            View.GONE
        }

        choose_vehicle_login.visibility = View.GONE
    }

}
