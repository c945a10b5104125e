/*
 * RelativeLayout implementation of CurrentLocationView that gets its presenter from Koin,
 * attaching to it when the view joins a window and detaching when it leaves. The presenter pushes
 * GeoLocationState values into render, which dispatches on the state type. Busy and error show a
 * status text and hide the street text, data shows the street text with the formatted address, and
 * the choose-location state starts ChooseLocationActivity. Clicks on the whole layout and on its
 * map button are merged into the one click stream the presenter binds. Child views are looked up
 * by id on every call, so the inflated layout must contain the status, street and map button ids.
 */
package de.elnovel.parken.handyparken.modules.location.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationState
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationStateBusy
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationStateChooseLocationScreenRequested
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationStateData
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationStateError
import de.elnovel.parken.handyparken.modules.map.ui.chooselocation.ChooseLocationActivity
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class DefaultCurrentLocationView : RelativeLayout, CurrentLocationView, KoinComponent {

    /**
     * Lazily injected, so Koin resolves the presenter on first access, which is the first
     * onAttachedToWindow.
     */
    private val presenter by inject<CurrentLocationPresenter>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    private fun renderBusy() {
        findViewById<TextView>(R.id.current_location_status).setText(R.string.current_location_busy)
        findViewById<TextView>(R.id.current_location_status).visibility = View.VISIBLE
        findViewById<TextView>(R.id.current_location_street).visibility = View.GONE
    }

    private fun renderChooseLocationScreen() {
        val intent = ChooseLocationActivity.startIntent(context)
        context.startActivity(intent)
    }

    private fun renderError() {
        findViewById<TextView>(R.id.current_location_status).setText(R.string.current_location_unknown)
        findViewById<TextView>(R.id.current_location_status).visibility = View.VISIBLE
        findViewById<TextView>(R.id.current_location_street).visibility = View.GONE
    }

    private fun renderLocation(location: GeoLocation?) {
        findViewById<TextView>(R.id.current_location_status).visibility = View.GONE
        findViewById<TextView>(R.id.current_location_street).visibility = View.VISIBLE

        Timber.d("View rendering location:%s", location)

        val address = location?.address
        // A null location, a null address or an empty street all show the no-address text. For
        // example, street "Main St 1" with zipAndCity "12345 Town" gives "Main St 1\n12345 Town",
        // and an empty zipAndCity leaves the street alone.
        if (address != null && address.street.length > 0) {
            var fullLocation = address.street
            if (address.zipAndCity().length > 0) {
                fullLocation += "\n" + address.zipAndCity()
            }
            findViewById<TextView>(R.id.current_location_street).text = fullLocation
        } else {
            findViewById<TextView>(R.id.current_location_street).text =
                context.getString(R.string.current_location_no_address)
        }
    }

    override fun clicksChooseLocation(): Observable<Unit> {
        // Tapping anywhere on the layout or on the map button both count as a choose-location
        // click.
        return Observable.merge(
            this.clicks(),
            findViewById<ImageButton>(R.id.current_location_map_button).clicks()
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        // Detaches before super runs, mirroring onAttachedToWindow, where super runs first and
        // attachView follows.
        presenter.detachView()
        super.onDetachedFromWindow()
    }

    override fun render(state: GeoLocationState) {
        Timber.d("render=%s", state)
        // Used as a statement with no else branch, so a state matching none of these types renders
        // nothing.
        when (state) {
            is GeoLocationStateBusy -> renderBusy()
            is GeoLocationStateData -> renderLocation(state.location)
            is GeoLocationStateError -> renderError()
            is GeoLocationStateChooseLocationScreenRequested -> renderChooseLocationScreen()
        }
    }
}
