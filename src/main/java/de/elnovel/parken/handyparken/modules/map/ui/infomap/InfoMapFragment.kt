/*
 * Runs the info map screen. It inflates the map layout, passes lifecycle events on to the embedded
 * mapView, and attaches the presenter once the views exist. The presenter drives the screen
 * through InfoMapView: it listens to onReady and clicksFindMyCar and sends FindMyCarState objects
 * back into render. render hands each state to the map, to the progress/error overlay, or to the
 * find-my-car button. The presenter is attached only after progressErrorRenderer is set, and it is
 * detached before the map is destroyed.
 */
package de.elnovel.parken.handyparken.modules.map.ui.infomap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding4.view.clicks
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.error.model.ErrorViewModel
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarRoute
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarState
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateBusy
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateDestination
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateError
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateMapUpdate
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateNoActiveParkingTicket
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateNoCurrentLocation
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateRoute
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateStatus
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.model.MapStateData
import de.elnovel.parken.handyparken.modules.map.model.MapStateDestination
import de.elnovel.parken.handyparken.modules.map.model.MapStateRoute
import io.reactivex.rxjava3.core.Observable
import kotlinx.android.synthetic.main.map_fragment.*
import org.koin.android.ext.android.inject
import timber.log.Timber

class InfoMapFragment : BaseFragment(), InfoMapView {

    /**
     * Resolved by Koin on first access. Here that first access happens in onViewCreated.
     */
    private val presenter: InfoMapPresenter by inject()
    /**
     * Assigned in onViewCreated just before the presenter attaches. Any render call that arrives
     * earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var progressErrorRenderer: ProgressErrorRenderer

    companion object {
        fun newInstance(): BaseFragment = InfoMapFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the toolbar title through the hosting activity, which must exist by this callback.
        baseActivity.setupToolbar(ToolbarData(title = R.string.info_map_title))
    }

    /**
     * Emits Unit on each tap. The presenter turns every tap into a new find-my-car query.
     */
    override fun clicksFindMyCar(): Observable<Unit> =
            info_map_find_my_car.clicks()

    override fun onReady(): Observable<Any> = mapView.onReady()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.map_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The saved bundle goes to the map, so it can restore the state it wrote in
        // onSaveInstanceState.
        mapView.onCreate(savedInstanceState)
        // context!! throws if the fragment is not attached. The renderer has to exist before
        // attachView, because the presenter may render right away.
        progressErrorRenderer = ProgressErrorRenderer(context!!, progress_screen)
        // Called last, so every view method the presenter uses is ready to use.
        presenter.attachView(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the map's own state in the same bundle that mapView.onCreate receives when the
        // fragment is recreated.
        mapView.onSaveInstanceState(outState)
    }

    override fun render(state: FindMyCarState) {
        Timber.d("render=$state")
        // Every state goes to exactly one handler. Any other FindMyCarState subtype falls into the
        // empty else branch and is ignored.
        when (state) {
            is FindMyCarStateBusy -> renderBusy()
            is FindMyCarStateMapUpdate -> renderMapUpdate(state.data)
            is FindMyCarStateNoActiveParkingTicket -> renderNoActiveParkingTicketError()
            is FindMyCarStateNoCurrentLocation -> renderNoCurrentLocationError()
            is FindMyCarStateDestination -> renderDestination(state.destination)
            is FindMyCarStateRoute -> renderRoute(state.route)
            is FindMyCarStateError -> renderError(state.throwable)
            is FindMyCarStateStatus -> renderFindMyCarButtonState(state.enabled)
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onDestroyView() {
        // Detaching first means no state reaches the map after mapView.onDestroy.
        presenter.detachView()
        mapView.onDestroy()
        super.onDestroyView()
    }

    override fun screenIdentifier(): AppScreen = AppScreen.MAP

    private fun renderBusy() = progressErrorRenderer.showProgress()

    private fun renderDestination(destination: GeoLocation) {
        mapView.render(MapStateDestination(destination))
    }

    private fun renderError(error: Throwable) {
        // ExceptionHelper turns the throwable into the shown error, with R.string.error_generic
        // passed in as the generic message.
        progressErrorRenderer.showError(ExceptionHelper.error(context!!, error, R.string.error_generic))
    }

    private fun renderFindMyCarButtonState(enabled: Boolean) {
        // This is the only render path that can enable the button again after either error case
        // disables it.
        info_map_find_my_car.isEnabled = enabled
    }

    private fun renderMapUpdate(state: MapStateData) {
        mapView.render(state)
    }

    private fun renderNoActiveParkingTicketError() {
        progressErrorRenderer.showError(
                ErrorViewModel(
                        title = context!!.getString(R.string.info_map_error_title),
                        msg = context!!.getString(R.string.info_map_error_no_active_parking_ticket))
        )
        // Also disables the button, so the user cannot start a search that has no ticket to find.
        info_map_find_my_car.isEnabled = false
    }

    private fun renderNoCurrentLocationError() {
        // Uses the ErrorViewModel.create factory, unlike the ticket error, which builds its title
        // and message by hand.
        progressErrorRenderer.showError(ErrorViewModel.create(context!!, R.string.info_map_error_no_current_location))
        info_map_find_my_car.isEnabled = false
    }

    private fun renderRoute(route: FindMyCarRoute) {
        // Only a route clears the overlay. Destination and map updates leave any earlier progress
        // or error on screen.
        progressErrorRenderer.hideProgressAndError()
        mapView.render(MapStateRoute(route))
    }
}
