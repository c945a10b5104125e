/*
 * Shows one parking screen, either open-end or fixed-tariff as chosen by the ARGUMENT_OPEN_END
 * flag, and fills parking_container with a tariff-selection or active-ticket child fragment to
 * match each state the presenter pushes. The flag also picks the fragment tag, toolbar title,
 * screen identifier and tariff fragment. onViewCreated builds the progress/error renderer, copies
 * the argument flags into the presenter and only then attaches it. onDestroyView detaches it.
 * Between those calls the presenter drives the screen through render and listens to clicksRetry.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.parking.model.ParkingState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketPurchased
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketStopped
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketUserInput
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket

import io.reactivex.rxjava3.core.Observable

import java.util.Date

import org.koin.android.ext.android.inject

import timber.log.Timber

class ParkingFragment : BaseFragment(), ParkingView {

    companion object {
        const val ARGUMENT_OPEN_END = "ARGUMENT_OPEN_END"
        const val FROM_OTHER_PARKING_SCREEN = "FROM_OTHER_PARKING_SCREEN"
        const val TAG_FIX_TICKET = "ParkingFragmentFix"
        const val TAG_FLEX_TICKET = "ParkingFragmentFlex"

        /**
         * Companion-level, so it is shared by every instance of this fragment, flex and fix alike.
         * It holds the epoch millis of the last receipt navigation and throttles
         * renderTicketStopped.
         */
        var lastShownReceipt: Long? = null

        /**
         * Both flags live in the arguments bundle and are read back throughout the lifecycle. A
         * missing bundle or key counts as false everywhere.
         */
        fun newInstance(openEnd : Boolean, fromOtherParkingScreen: Boolean) : BaseFragment{
            val arguments = Bundle().apply {
                putBoolean(ARGUMENT_OPEN_END, openEnd)
                putBoolean(FROM_OTHER_PARKING_SCREEN, fromOtherParkingScreen)
            }
            return ParkingFragment().apply { this.arguments = arguments }
        }
    }

    /**
     * Resolved lazily through Koin on first access, which is in onViewCreated or onResume.
     */
    private val presenter : ParkingPresenter by inject()
    private val mainNavigator : MainNavigator by inject()

    lateinit var progressErrorRenderer: ProgressErrorRenderer

    /**
     * The presenter calls this from attachView, so progressErrorRenderer must already be assigned
     * by then.
     */
    override fun clicksRetry(): Observable<Any> {
        return progressErrorRenderer.clicksRetry()
    }

    /**
     * Absent arguments fall to the fix tag, matching the false default used elsewhere.
     */
    override fun fragmentTag(): String {
        return if(arguments?.getBoolean(ARGUMENT_OPEN_END) == true) {
             TAG_FLEX_TICKET
        } else {
            TAG_FIX_TICKET
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val titleRessource =if(arguments?.getBoolean(ARGUMENT_OPEN_END) == true)
            R.string.open_end_parking_title
        else
            R.string.parking_tariff_title

        baseActivity.setupToolbar(
            ToolbarData(
                title = titleRessource
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment object survives activity recreation while its views do not, so the
        // presenter is detached and reattached through onDestroyView and onViewCreated.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.parking_fragment, container, false)
    }

    override fun onDestroyView() {
        // Detaching before super disposes the presenter's subscriptions while the views still
        // exist, so no late emission renders into destroyed views.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Fixed-tariff screens do nothing on resume, and neither does a fragment without
        // arguments.
        arguments?.let {
            // Open-end tickets refresh their active state on resume
            if(it.getBoolean(ARGUMENT_OPEN_END)) {
                presenter.refreshActiveTicketOnResume()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built before attachView, because attaching subscribes to clicksRetry at once and the
        // lateinit field would otherwise throw.
        progressErrorRenderer = ProgressErrorRenderer(context = requireContext(),
            progressView = view.findViewById(R.id.progress_screen),
            errorScreen = view.findViewById(R.id.error_screen))

        // Both flags are set before attachView, since attachView reads fromOtherParkingScreen to
        // decide whether to reset location changes.
        presenter.openEndTicketType = arguments?.getBoolean(ARGUMENT_OPEN_END) ?: false
        presenter.fromOtherParkingScreen = arguments?.getBoolean(FROM_OTHER_PARKING_SCREEN) ?: false

        presenter.attachView(this)
    }

    override fun render(state: ParkingState) {
        Timber.d("render=%s", state)
        // User input and purchased states share one renderer, which first clears the progress and
        // error screens.
        when(state){
            is ParkingStateTicketUserInput -> renderTicketPurchaseState(state)
            is ParkingStateTicketPurchased -> renderTicketPurchaseState(state)
            is ParkingStateTicketStopped -> renderTicketStopped(state)
            is ParkingStateBusy -> renderBusy()
            is ParkingStateError -> renderError(state.error)
        }
    }

    private fun renderBusy(){
        progressErrorRenderer.showProgress()
    }

    private fun isActiveTicketVisible(): Boolean {
        // A null or different child yields false.
        childFragmentManager.findFragmentById(R.id.parking_container).let {
            return it is ParkingTicketFragment
        }
    }

    private fun renderError(error: Throwable?){
        // Errors fall back to the general parking message. An active ticket stays on screen;
        // otherwise the tariff selection replaces the content, which also hides progress and the
        // error screen.
        ExceptionHelper.error(requireContext(), error!!, R.string.error_parking_ticket_general)
        if (!isActiveTicketVisible()) {
            renderTicketPurchaseState(ParkingStateTicketUserInput)
        }
    }

    private fun renderTicketPurchaseState(ticketPurchaseState: ParkingState){
        progressErrorRenderer.hideProgress()
        progressErrorRenderer.hideErrorScreen()
        // States other than user input and purchased only get progress and error hidden.
        when (ticketPurchaseState) {
            is ParkingStateTicketUserInput -> renderTariffView()
            is ParkingStateTicketPurchased -> renderPurchasedView(ticketPurchaseState.ticket)
            else -> {}
        }
    }

    private fun renderTariffView() {

        // Replace drops whatever child was in the container, ticket or tariff.
        val parkingTariffFragment =  if(arguments?.getBoolean(ARGUMENT_OPEN_END) == true)
            FlexParkingTariffFragment.newInstance()
        else
            FixParkingTariffFragment.newInstance()

        childFragmentManager.beginTransaction()
            .replace(R.id.parking_container, parkingTariffFragment)
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            .commit()
    }

    private fun renderPurchasedView(parkingTicket: ParkingTicket?) {
        // Example: on a flex screen (true), a purchased fixed ticket (openTicket false)
        // mismatches, so the tariff view shows. On a fix screen a null ticket counts as false and
        // matches, so the ticket fragment shows.
        val argumentIsOpenEnd = arguments?.getBoolean(ARGUMENT_OPEN_END, false) ?: false
        val ticketIsOpenEnd = parkingTicket?.tariff?.openTicket ?: false

        // Ticket type doesn't match this screen: show the tariff selection instead
        if(argumentIsOpenEnd != ticketIsOpenEnd){
            renderTariffView()
        }else{
            // The ticket fragment receives only the open-end flag, not the ticket object.
            val ticketFragment = ParkingTicketFragment.newInstance(argumentIsOpenEnd)

            childFragmentManager.beginTransaction()
                .replace(R.id.parking_container, ticketFragment)
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .commit()
        }
    }

    private fun renderTicketStopped(state: ParkingStateTicketStopped) {
        val ticket = state.ticket
        // Fixed-tariff stops skip the receipt and go straight back to tariff selection.
        if(ticket?.tariff?.openTicket == true) {
            // The receipt opens at most once in 5 seconds; the first stopped open-end ticket
            // always opens it.
            if((lastShownReceipt ?: 0L) + 5000L < Date().time) {
                lastShownReceipt = Date().time
                mainNavigator.renderHistoryDetailScreen(receipt = true)
            }
        }
        // This runs whether or not the receipt opened, so the container always returns to tariff
        // selection.
        renderTicketPurchaseState(ParkingStateTicketUserInput)
    }

    override fun screenIdentifier(): AppScreen {
        return if(arguments?.getBoolean(ARGUMENT_OPEN_END) == true) AppScreen.FLEX_PARKING
        else AppScreen.FIX_PARKING
    }
}
