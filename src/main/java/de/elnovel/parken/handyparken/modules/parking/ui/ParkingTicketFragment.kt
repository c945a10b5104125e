/*
 * Shows the user's current parking ticket. A presenter attaches in onStart, detaches in onStop,
 * reads the click streams exposed here and pushes ParkingTicketState values into render. A ticket
 * whose tariff is open is drawn in the flex layout (vehicle, running duration, stop button); any
 * other ticket is drawn in the fixed layout. The fields isFixParkingTicketVisible,
 * prePurchaseInfoSeen and snackbar carry over between render calls. They keep the fixed ticket
 * from being covered by the progress overlay and limit how often the pre-purchase snackbar
 * appears.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding4.view.clicks

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.atTimeDateClock
import de.elnovel.parken.handyparken.common.extensions.hoursMinutesDuration
import de.elnovel.parken.handyparken.common.extensions.visibleOrGone
import de.elnovel.parken.handyparken.common.extensions.visibleOrInvisible
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.history.ui.HistoryParkingTicketInfoView
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketState

import io.reactivex.rxjava3.core.Observable

import java.util.Calendar
import java.util.TimeZone

import kotlinx.android.synthetic.main.parking_ticket_view.*
import kotlinx.android.synthetic.main.parking_ticket_view.view.*

import org.koin.android.ext.android.inject

import timber.log.Timber

class ParkingTicketFragment : BaseFragment(), ParkingTicketView {

    /**
     * Set true after a fixed ticket is rendered and false after a flex ticket or an error; while
     * true, renderBusy leaves the progress overlay hidden, so a refresh does not cover the visible
     * fixed ticket.
     */
    private var isFixParkingTicketVisible = false
    /**
     * Set true only by renderPrePurchaseFlexParking after it shows its snackbar; both pre-purchase
     * paths skip their snackbar once it is true.
     */
    private var prePurchaseInfoSeen = false
    /**
     * Holds the last pre-purchase snackbar; while non-null the fixed-ticket snackbar is not shown
     * again, and it is dismissed in onDestroy or once a flex ticket reports a positive duration.
     */
    private var snackbar: Snackbar? = null
    private val presenter: ParkingTicketPresenter by inject()

    /**
     * Assigned in onCreateView; reading it before the view is inflated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tariffViewRenderer: TariffViewRenderer
    /**
     * Assigned in onViewCreated, so every render call must come after that point.
     */
    lateinit var progressErrorRenderer: ProgressErrorRenderer

    companion object {
        private const val ARGS_OPEN_END_TICKET = "ParkingTicketFragment::openEnd"

        /**
         * The flag stored here is read back in onAttach only to pick the toolbar title.
         */
        fun newInstance(openEndTicket: Boolean) = ParkingTicketFragment().apply {
            arguments = Bundle().also { bundle ->
                bundle.putBoolean(ARGS_OPEN_END_TICKET, openEndTicket)
            }
        }
    }

    override fun clicksLocation(): Observable<Unit> = parking_ticket_map_button.clicks()

    /**
     * Merges the label and icon clicks, so tapping either one emits an open-reminders event.
     */
    override fun clicksOpenReminders(): Observable<Any> = Observable.merge(tariff_view_show_reminders.clicks(), tariff_view_show_reminders_icon.clicks())

    override fun clicksRetry(): Observable<Any> {
        return progressErrorRenderer.clicksRetry()
    }

    override fun clicksStopParking(): Observable<Unit> {
        return tariff_view_start_checkout.clicks()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Missing arguments fall back to false, which selects the regular tariff title.
        val openEndTicket = arguments?.getBoolean(ARGS_OPEN_END_TICKET) ?: false
        val titleRes = if (openEndTicket) {
            R.string.open_end_parking_title
        } else {
            R.string.parking_tariff_title
        }
        baseActivity.setupToolbar(ToolbarData(title = titleRes))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the ticket menu does not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.parking_ticket_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.parking_ticket_view, container, false)
        tariffViewRenderer = TariffViewRenderer(view)
        // The seek bar only displays the duration here, so user input is disabled and its progress
        // is drawn solid.
        view.tariff_view_seek_duration.apply {
            isEnabled = false
        }
        view.tariff_view_seek_duration.setProgressIsSolid(true)
        // The stop button starts invisible with empty text; renderFlexTicket later shows it for
        // open tickets and fills in the amount.
        view.tariff_view_start_checkout.apply {
            visibility = View.INVISIBLE
            text = ""
            background = ContextCompat.getDrawable(this@ParkingTicketFragment.context!!, R.drawable.circular_stop_button)
        }
        view.tariff_view_show_reminders.apply {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            visibility = View.VISIBLE
        }
        view.tariff_view_show_reminders_icon.visibility = View.VISIBLE
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pre-purchase snackbars are indefinite and never dismiss themselves, so this call
        // removes any that is still showing.
        snackbar?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The click streams read synthetic view references, so the presenter attaches only once
        // the view exists.
        presenter.attachView(this)
    }

    override fun onStop() {
        // Detaches before super.onStop so the presenter stops pushing states while the view is
        // still valid.
        presenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // progress_screen comes from the inflated layout; renderBusy, renderError and renderTicket
        // all use this renderer.
        progressErrorRenderer = ProgressErrorRenderer(context!!, progress_screen)
    }

    /**
     * Any state subtype not listed below is ignored and leaves the screen unchanged.
     */
    override fun render(state: ParkingTicketState) {
        Timber.d("render=%s", state)
        when (state) {
            is ParkingTicketStateBusy -> renderBusy()
            is ParkingTicketStateTicket -> renderTicket(state.ticket)
            is ParkingTicketStateError -> renderError(state.error)
            else -> {}
        }
    }

    private fun renderBusy() {
        // For example, a busy state that arrives after a fixed ticket was drawn shows no spinner,
        // while one that follows a flex ticket or an error does.
        if (!isFixParkingTicketVisible) {
            progressErrorRenderer.showProgress()
        }
    }

    private fun renderError(error: Throwable) {
        Timber.e(error, "render error=$progressErrorRenderer")
        val model = ExceptionHelper.error(context!!, error, R.string.error_parking_ticket_general)
        // Retry is forced on so the user can trigger clicksRetry, and the flag is cleared so the
        // next busy state shows progress again.
        progressErrorRenderer.showError(model.copy(retryEnabled = true))
        isFixParkingTicketVisible = false
    }


    /**
     * Hides the vehicle chooser and the flex panel, then delegates the ticket details to the
     * history info view.
     */
    private fun renderFixTicket(ticket: ParkingTicket) {
        this.choose_vehicle.visibility = View.GONE
        this.parking_ticket_flex.visibility = View.GONE
        this.parking_ticket_fix.visibility = View.VISIBLE
        history_parking_ticket_info_view_fix.render(ticket)

        renderTicketLocation(ticket)
        renderPrePurchaseFixParking(ticket)
    }

    private fun renderFlexTicket(ticket: ParkingTicket) {
        this.choose_vehicle.visibility = View.VISIBLE
        this.parking_ticket_flex.visibility = View.VISIBLE
        this.parking_ticket_fix.visibility = View.GONE

        Timber.d("render tariff=%s", ticket.tariff)
        // Everything below, including location and pre-purchase info, runs only when the ticket
        // has a tariff.
        ticket.tariff?.also { tariff ->
            tariff_view_start_checkout.visibleOrInvisible(tariff.openTicket)
            tariff_view_start_checkout.text = getString(R.string.parking_ticket_stop, tariff.formattedAmount)

            tariffViewRenderer.renderTariff(tariff)

            // A null or zero duration leaves the previous duration display untouched; a positive
            // one, such as 900 seconds, updates the seek bar and label and dismisses a showing
            // pre-purchase snackbar.
            tariff.parkingDuration?.takeIf { it > 0 }?.also { seconds ->
                tariffViewRenderer.renderDuration(seconds.toInt())
                updateDurationView(seconds.toInt())
                if (snackbar?.isShown == true) {
                    snackbar?.dismiss()
                }
            }

            ticket.vehicle?.also { vehicle ->
                choose_vehicle_title.text = vehicle.name
                choose_vehicle_description.text = vehicle.licensePlate
                choose_vehicle_electric.visibleOrInvisible(vehicle.electricCar)
            }
            renderTicketLocation(ticket)
            renderPrePurchaseFlexParking(ticket)
        }
    }

    /**
     * Shows the snackbar only when the tariff start lies in the future. Epoch millis do not depend
     * on the calendar's time zone, so UTC here does not shift the comparison.
     */
    private fun renderPrePurchaseFixParking(ticket: ParkingTicket) {
        // Pre Purchase
        val currentCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        ticket.tariff?.start?.takeIf {
            it.time > currentCal.timeInMillis
        }?.takeIf {
            !prePurchaseInfoSeen
        }?.takeIf {
            snackbar == null
        }?.also {
            Snackbar.make(parking_ticket_container, getString(R.string.tariff_pre_purchase_info_fix, it.atTimeDateClock(context!!, false)), Snackbar.LENGTH_INDEFINITE).apply {
                setAction(R.string.ok) {}
            }.also { bar ->
                bar.show()
                snackbar = bar
            }
        }
    }

    private fun renderPrePurchaseFlexParking(ticket: ParkingTicket) {
        ticket.tariff?.also { tariff ->
            ticket.billableTimeStamp?.also { billableTimeStamp ->
                if (ticket.prePurchase && !prePurchaseInfoSeen && (tariff.parkingDuration ?: 0L) == 0L) {
                    Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                        timeInMillis = billableTimeStamp
                    }.also { cal ->
                        Snackbar.make(parking_ticket_container, getString(R.string.tariff_pre_purchase_info_flex, cal.time.atTimeDateClock(context!!, false)), Snackbar.LENGTH_INDEFINITE).apply {
                            setAction(R.string.ok) {}
                        }.also { bar ->
                            bar.show()
                            snackbar = bar
                            prePurchaseInfoSeen = true
                        }
                    }
                }
            }
        }
    }

    private fun renderTicket(ticket: ParkingTicket?) {
        progressErrorRenderer.hideProgressAndError()
        // Both a null ticket and a null tariff throw here; the openTicket flag then chooses the
        // layout.
        ticket!!.tariff!!.also { tariff ->
            if (tariff.openTicket) {
                renderFlexTicket(ticket)
                isFixParkingTicketVisible = false
            } else {
                renderFixTicket(ticket)
                isFixParkingTicketVisible = true
            }
        }
    }

    private fun renderTicketLocation(ticket: ParkingTicket) {
        Timber.d("Parking ticket:%s", ticket)
        // Tracks whether a non-blank street was written, so the fallback text is applied only
        // otherwise.
        var streetSet = false
        // Without a user location the street label keeps whatever text it already had.
        ticket.userLocation?.also { location ->
            location.address?.also { addr ->
                if (!addr.street.isBlank()) {
                    parking_ticket_street.visibleOrGone(!addr.street.isBlank())
                    parking_ticket_street.text = addr.street
                    streetSet = true
                }
            }

            // Falls back to psaBeschreibung, or to the no-address string when that is null.
            if (!streetSet) {
                parking_ticket_street.text =
                        ticket.psaBeschreibung ?: getString(R.string.current_location_no_address)
            }
        }
    }

    private fun updateDurationView(seconds: Int) {
        // view!! throws if this is called after the fragment's view has been destroyed.
        view!!.apply {
            val text = seconds.hoursMinutesDuration()
            parking_tariff_duration_time.text = text
        }
    }

}
