/*
 * Shared base for tariff screens. It turns button presses into RxJava streams for a
 * ParkingTariffView and draws warning buttons from ParkingTariffStateData. renderWarnings should
 * run before the checkout button is pressed. It sets the flag that clicksStartCheckout emits and
 * attaches the listeners that feed the two PublishSubjects. Until it runs, checkout clicks emit
 * false and the warning buttons push nothing.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.view.View
import android.widget.Button
import android.widget.ImageButton

import com.jakewharton.rxbinding4.view.clicks

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateData

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class BaseParkingTariffFragement: BaseFragment(), ParkingTariffView {

    private var clicksLocationWarningButton = PublishSubject.create<ParkingTariffStateData>()
    private var clicksBusParkingWarningButton = PublishSubject.create<Unit>()
    /**
     * Written only by renderWarnings, from showBusParkingIcon, and read on every checkout click.
     */
    protected var showBusParkingWarningDialog = false

    override fun clicksStartCheckout(): Observable<Boolean> {
        // view!! throws if this is called before the fragment's view exists or after it is gone.
        val startCheckoutButton = view!!.findViewById<Button>(R.id.tariff_view_start_checkout)

        // The flag is read at click time, not at subscription, so each click reports the most
        // recently rendered state.
        return startCheckoutButton.clicks()
                .map { showBusParkingWarningDialog }
    }

    override fun clicksLocationWarningButton(): Observable<ParkingTariffStateData> = clicksLocationWarningButton.share()
    override fun clicksBusParkingWarningButton(): Observable<Unit> = clicksBusParkingWarningButton.share()

    fun renderPurchaseEnabled(purchaseEnabled: Boolean) {
        view!!.findViewById<Button>(R.id.tariff_view_start_checkout).isEnabled = purchaseEnabled
    }

    /**
     * Each call replaces the earlier listeners, so a location-warning click emits the state from
     * the latest render.
     */
    fun renderWarnings(state: ParkingTariffStateData) {
        if (state.showNeighbouringWarning || state.showAnwohnerparkenWarning) {
            view!!.findViewById<ImageButton>(R.id.location_warning_button).visibility = View.VISIBLE
            view!!.findViewById<ImageButton>(R.id.location_warning_button).setOnClickListener { clicksLocationWarningButton.onNext(state) }
        } else {
            view!!.findViewById<ImageButton>(R.id.location_warning_button).visibility = View.GONE
        }

        if (state.showBusParkingIcon) {
            view!!.findViewById<ImageButton>(R.id.bus_parking_warning_button).visibility = View.VISIBLE
            view!!.findViewById<ImageButton>(R.id.bus_parking_warning_button).setOnClickListener { clicksBusParkingWarningButton.onNext(Unit) }
            // The icon alone decides the flag that checkout clicks carry.
            showBusParkingWarningDialog = true
        } else {
            view!!.findViewById<ImageButton>(R.id.bus_parking_warning_button).visibility = View.GONE
            showBusParkingWarningDialog = false
        }

        // This second pass on the same button can show it without touching the flag. For example,
        // icon false and warning true leaves the button visible, while checkout still emits false.
        if (state.showBusParkingWarning) {
            view!!.findViewById<ImageButton>(R.id.bus_parking_warning_button).visibility = View.VISIBLE
            view!!.findViewById<ImageButton>(R.id.bus_parking_warning_button).setOnClickListener { clicksBusParkingWarningButton.onNext(Unit) }
        } else {
            // This keeps the visibility already chosen by the icon check instead of hiding the
            // button outright.
            view!!.findViewById<ImageButton>(R.id.bus_parking_warning_button).visibility = if (state.showBusParkingIcon) View.VISIBLE else View.GONE
        }
    }

}
