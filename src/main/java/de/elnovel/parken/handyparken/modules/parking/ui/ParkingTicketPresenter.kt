/*
 * Connects the parking ticket screen to its use cases and navigator once a view attaches: it loads
 * the active ticket, subscribes to the view's click streams, and renders each resulting state.
 * lastActionStop records whether the latest result came from stopping or loading, and retry reads
 * it to repeat that action.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.parking.domain.LoadActiveParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.StopActiveParkingTicketUseCase
import java.util.concurrent.TimeUnit

class ParkingTicketPresenter(
    private val parkingTicketUseCase: LoadActiveParkingTicketUseCase,
    private val navigator: MainNavigator,
    private val stopActiveParkingTicketUseCase: StopActiveParkingTicketUseCase
) : BasePresenter<ParkingTicketView>() {

    // Whether the last action was stopping the ticket, so a retry repeats that action
    private var lastActionStop = false;

    override fun attachView(view: ParkingTicketView) {
        super.attachView(view)

        loadCurrentTicket()
        handleAlarmMenuItemClick()
        handleStopActiveParkingTicketClick()
        handleRetry()
        handleLocationClick()
    }

    private fun handleAlarmMenuItemClick() {
        // throttleFirst lets the first click through and drops any further clicks within the next
        // second, so rapid taps open the reminder screen once.
        bindUI(view().clicksOpenReminders().throttleFirst(1000, TimeUnit.MILLISECONDS)) {
            navigator.renderReminderScreen()
        }
    }

    private fun handleLocationClick() {
        bindUI(view().clicksLocation()) {
            navigator.renderMap()
        }
    }

    private fun handleRetry() {
        // flatMap starts a use case run for each retry click and merges the results. Retry never
        // changes lastActionStop, so repeated retries keep repeating the same action.
        bindUI(view().clicksRetry().flatMap {
            if (lastActionStop) {
                stopActiveParkingTicketUseCase.execute()
            } else {
                // Retry reloads with execute(false), whereas the initial load calls execute() with
                // no argument.
                parkingTicketUseCase.execute(false)
            }
        }) { state ->
            view().render(state)
        }
    }

    private fun handleStopActiveParkingTicketClick() {
        bindUI(view().clicksStopParking().flatMap {
            stopActiveParkingTicketUseCase.execute()
        }) { state ->
            lastActionStop = true
            view().render(state)
        }
    }

    private fun loadCurrentTicket() {
        bindUI(parkingTicketUseCase.execute(), { state ->
            lastActionStop = false
            view().render(state)
        })
    }
}
