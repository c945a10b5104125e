/*
 * Drives the paged parking-history list. loadMore turns a list position into a page number,
 * fetches that page and hands each resulting HistoryState to the view. On the first page, an
 * open-ended active ticket is put at the top. The last requested position is kept so the retry
 * button, wired when the view attaches, repeats the same request.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.history.domain.LoadHistoryUseCase
import de.elnovel.parken.handyparken.modules.history.domain.SelectParkscheinUseCase
import de.elnovel.parken.handyparken.modules.history.model.HistoryState
import de.elnovel.parken.handyparken.modules.history.model.HistoryStateData
import de.elnovel.parken.handyparken.modules.parking.domain.LoadActiveParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStatus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

import kotlin.math.ceil

private const val ITEMS_PER_PAGE = 10

class HistoryPresenter(
    private val loadHistoryUseCase: LoadHistoryUseCase,
    private val navigator: MainNavigator,
    private val selectParkscheinUseCase: SelectParkscheinUseCase,
    private val loadActiveParkingTicketUseCase: LoadActiveParkingTicketUseCase
) : BasePresenter<HistoryView>() {
    /**
     * Starts at -1, so a retry before any load calls loadMore(-1); ceil(-0.1) converts to page 0.
     */
    private var lastPosition = -1

    private fun handleRetry() {
        bindUI(view().clicksRetry()) {
            loadMore(lastPosition)
        }
    }

    /**
     * Active tickets go to the open-ended parking screen. Any other ticket is stored as current
     * before navigating, so the detail screen has it to show.
     */
    fun handleListItemClick(parkschein: ParkingTicket) {
        when(parkschein.status) {
            ParkingTicketStatus.ACTIVE -> navigator.renderOpenEndParking()
            else -> {
                selectParkscheinUseCase.setCurrent(parkschein)
                navigator.renderHistoryDetailScreen()
            }
        }
    }

    fun loadMore(position: Int) {
        lastPosition = position
        // Position 0 gives page 0, 10 gives page 1, and 15 gives ceil(1.5) = 2.
        val page = ceil((position.toDouble() / ITEMS_PER_PAGE)).toInt()

        // the first page also shows an active open-ended ticket on top
        bindUI(when (page == 0) {
            true -> {
                // combineLatest emits only after both sources have emitted, then again whenever
                // either does, so a later active-ticket update rebuilds the first page.
                Observable.combineLatest(
                    loadActiveParkingTicketUseCase.execute(false)
                        .filter {
                            // Busy states are dropped so the first page is built from a settled
                            // active-ticket result, not an in-progress one.
                            it !is ParkingTicketStateBusy
                        },
                    loadHistoryUseCase.load(page, ITEMS_PER_PAGE),
                    BiFunction { activeParkscheinState: ParkingTicketState, historyState: HistoryState ->
                        when (activeParkscheinState) {
                            is ParkingTicketStateTicket ->
                                if (historyState is HistoryStateData
                                    && activeParkscheinState.ticket.tariff?.openTicket == true) {
                                    // The active ticket is prepended only when history loaded as
                                    // data and its tariff is open-ended; moreAvailable is carried
                                    // over from the history page.
                                    HistoryStateData(
                                        tickets = listOf(activeParkscheinState.ticket)
                                            .plus(historyState.tickets), moreAvailable = historyState.moreAvailable)
                                } else {
                                    historyState
                                }
                            else -> historyState
                        }
                    }
                )
            }
            false -> loadHistoryUseCase.load(page, ITEMS_PER_PAGE)
        }) { historyState ->
            view().render(historyState)
        }
    }

    override fun attachView(view: HistoryView) {
        super.attachView(view)
        // Retry clicks are bound each time a view attaches.
        handleRetry()
    }
}
