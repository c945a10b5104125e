/*
 * Lets the user pick their current parking location on a map and confirm it. The activity sends
 * lifecycle events to the map view and exposes button clicks, center touches and map movement as
 * observables to a presenter injected through Koin. The presenter sends MapState values back
 * through render. Render then updates the ticket machine (PSA) field, the address field, the
 * instructions panel and whether the confirm button is enabled. The presenter is attached in
 * onCreate once the layout and map exist, and detached in onDestroy.
 */
package de.elnovel.parken.handyparken.modules.map.ui.chooselocation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MotionEvent
import android.view.View

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.touches

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.error.model.ErrorViewModel
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.account.model.Address
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.model.InstructionsActionType
import de.elnovel.parken.handyparken.modules.map.model.MandantName
import de.elnovel.parken.handyparken.modules.map.model.MapState
import de.elnovel.parken.handyparken.modules.map.model.MapStateData
import de.elnovel.parken.handyparken.modules.map.model.MapStateDone
import de.elnovel.parken.handyparken.modules.map.model.MapStateError
import de.elnovel.parken.handyparken.modules.map.model.MapStateInstructions
import de.elnovel.parken.handyparken.modules.map.model.MapStateMoving
import de.elnovel.parken.handyparken.modules.map.model.MapStateNoGps
import de.elnovel.parken.handyparken.modules.map.model.MapStateNoPsa
import de.elnovel.parken.handyparken.modules.map.model.MapStateSearchExactPosition
import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat
import de.elnovel.parken.handyparken.modules.map.ui.map.DefaultMapView

import io.reactivex.rxjava3.core.Observable

import kotlinx.android.synthetic.main.choose_location_view.*

import org.koin.core.KoinComponent
import org.koin.core.inject

import timber.log.Timber

class ChooseLocationActivity : BaseActivity(), ChooseLocationView, KoinComponent {

    /**
     * Resolved lazily by Koin, so the first lookup happens at attachView in onCreate.
     */
    private val presenter: ChooseLocationPresenter by inject()

    companion object {
        // Builds an explicit intent with no extras, so the screen needs no input from its caller.
        fun startIntent(context: Context): Intent {
            return Intent(context, ChooseLocationActivity::class.java)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.choose_location_view)
        setupToolbar(
            ToolbarData(
                backNavigationEnabled = true,
                title = R.string.choose_current_location_title
            )
        )
        // This must run after setContentView, because mapView is looked up from the inflated
        // layout. The saved bundle lets the map restore its own state.
        mapView.onCreate(savedInstanceState)

        // Attaching comes last because the presenter may subscribe to the view observables right
        // away, and those touch views that must already be inflated.
        presenter.attachView(this)
    }

    override fun onStartMove(): Observable<Boolean> {
        return mapView.onStartMove()
    }

    override fun onStopMove(): Observable<GeoLocation> {
        return mapView.onStopMove()
    }

    override fun onDestroy() {
        mapView.onDestroy()

        // Detaching before super.onDestroy stops the presenter from rendering into a view that is
        // being torn down.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView!!.onLowMemory()

    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }


    override fun onResume() {
        mapView.onResume()
        super.onResume()
    }

    /**
     * Both save overloads forward the bundle to the map view, so its state is kept whichever one
     * the system calls.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        mapView!!.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView!!.onSaveInstanceState(outState)
    }

    // View
    override fun touchCenter(): Observable<MotionEvent> {
        return choose_parking_zone_center.touches()
    }

    override fun clickAddress(): Observable<Unit> {
        return choose_parking_zone_address.clicks()
    }

    override fun clickPsa(): Observable<Unit> {
        return choose_parking_zone_psa.clicks()
    }

    override fun confirmsCurrentLocation(): Observable<GeoLocation> {
        // Each confirm click subscribes to mapView.center() and passes on every location it emits.
        // flatMap merges them, so overlapping clicks can each deliver a location.
        return choose_current_location_confirm.clicks().flatMap { mapView!!.center() }
    }

    override fun onReady(): Observable<Any> {
        return mapView.onReady()
    }

    /**
     * Dispatches on the state type. Unmatched types fall into the empty else branch and leave the
     * screen unchanged.
     */
    override fun render(state: MapState) {
        Timber.d("render=%s", state)
        when (state) {
            is MapStateDone -> {
                finish()
            }

            is MapStateData -> {
                // When the address is null the text fields keep their earlier content and only the
                // map is updated.
                if (state.address != null) {
                    renderAddress(state.address, state.parkscheinAutomat)
                }
                mapView.render(state)
            }

            is MapStateMoving -> renderSearchGps()
            is MapStateSearchExactPosition -> renderSearchGps()
            is MapStateNoGps -> renderNoGps()
            is MapStateNoPsa -> renderNoPsa()
            is MapStateInstructions -> renderInstructions(state.actionType)
            is MapStateError -> renderError(state.throwable)
            else -> {}
        }
    }

    private fun renderInstructions(actionType: InstructionsActionType) {
        when (actionType) {
            InstructionsActionType.VISIBLE -> choose_current_location_instructions.visibility = View.VISIBLE
            // TOGGLE switches between VISIBLE and GONE. A panel that is INVISIBLE counts as not
            // visible, so it becomes VISIBLE.
            InstructionsActionType.TOGGLE -> {
                val isVisible = choose_current_location_instructions.visibility == View.VISIBLE
                choose_current_location_instructions.visibility = if (isVisible) View.GONE else View.VISIBLE
            }
        }
    }

    private fun renderNoGps() {
        // Unlike the other no-data states, this one leaves the confirm button's enabled state
        // untouched.
        choose_parking_zone_psa.text = getString(R.string.choose_current_location_no_psa)
        choose_parking_zone_address.text = getString(R.string.choose_current_location_no_address)
    }

    private fun renderNoPsa() {
        val errorViewModel = ErrorViewModel(
            title = getString(R.string.error_generic_title),
            msg = getString(R.string.choose_current_location_no_psa_selected)
        )
        showErrorDialog(errorViewModel)
        // Confirm stays disabled until a data state with a PSA id enables it again in
        // renderPsaField.
        choose_current_location_confirm.isEnabled = false
    }

    private fun renderSearchGps() {
        choose_parking_zone_psa.text = getString(R.string.choose_current_location_searching_psa)
        // Both fields get the same searching string.
        choose_parking_zone_address.text = getString(R.string.choose_current_location_searching_psa)
        choose_current_location_confirm.isEnabled = false
    }

    private fun renderAddress(address: Address?, parkscheinAutomat: ParkscheinAutomat?) {
        // A missing automat or mandant falls back to the LHM shorthand, so LHM formatting is the
        // default. For example, a null automat gives LHM here, then "no PSA found" in the PSA
        // field, and the address field uses the street text.
        val mandantName = parkscheinAutomat?.mandant?.name ?: MandantName.LHM.shorthand
        // The order matters: renderAddressField may copy the PSA field's text, so the PSA field
        // has to be filled first.
        renderPsaField(mandantName, parkscheinAutomat)
        renderAddressField(mandantName, address)
    }

    private fun renderPsaField(mandantName: String, parkscheinAutomat: ParkscheinAutomat?) {
        // The id alone decides whether confirming is allowed. A non-null automat with a null id
        // still disables the button.
        if (parkscheinAutomat?.id != null) {
            choose_current_location_confirm.isEnabled = true
            // Only LHM puts the id into a formatted resource string. Other mandants show the raw
            // id.
            if (mandantName == MandantName.LHM.shorthand) {
                choose_parking_zone_psa.text = getString(
                    R.string.choose_current_location_psa_lhm,
                    parkscheinAutomat.id
                )
            } else {
                choose_parking_zone_psa.text = parkscheinAutomat.id
            }
        } else {
            choose_parking_zone_psa.text = getString(R.string.choose_current_location_no_psa_found)
            choose_current_location_confirm.isEnabled = false
        }
    }

    private fun renderAddressField(mandantName: String, address: Address?) {
        if (mandantName == MandantName.LHM.shorthand) {
            // A null, empty or null-returning streetAndNumber shows the geocode error text instead
            // of a blank field.
            if (address != null && address.streetAndNumber()?.isNotEmpty() == true) {
                choose_parking_zone_address.text = address.streetAndNumber()
            } else {
                choose_parking_zone_address.text =
                    getString(R.string.choose_current_location_geocode_error)
            }
        } else {
            // For non-LHM mandants the address field repeats whatever the PSA field currently
            // shows, either the raw id or the no-PSA-found text.
            choose_parking_zone_address.text = choose_parking_zone_psa.text
        }
    }

    private fun renderError(throwable: Throwable) {
        val errorViewModel =
            ExceptionHelper.error(this, throwable, R.string.error_generic)
        showErrorDialog(errorViewModel)
    }
}
