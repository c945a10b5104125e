/*
 * Loads the active parking ticket and, when repeating, polls it with a delay that depends on the
 * last result. execute combines an immediate fetch with a timer chain driven by timerSubject.
 * processTicketStateChanges turns each result into a state and, for a ticket or an error, pushes
 * the next delay into timerSubject, which restarts the timer. forceTicketStateUpdate pushes zero
 * to fetch at once.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateNoTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateStopped
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateTicket

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import timber.log.Timber

class LoadActiveParkingTicketUseCase(
    private val parkingTicketGateway: ParkingTicketGateway,
    private val parkingTicketAPIGateway: ParkingTicketAPIGateway,
    private val purchaseGateway: PurchaseGateway,
) {
    private val INTERVAL_WITHOUT_TICKET_IN_SECONDS: Long = 1
    private val INTERVAL_WITH_TICKET_IN_SECONDS: Long = 30
    private var INTERVAL_INSTANT_REFRESH: Long = 0

    /**
     * Carries delays in seconds. Each value replaces the pending timer in execute. As a
     * PublishSubject it keeps no value, so pushes made while nothing subscribes are lost.
     */
    private val timerSubject: PublishSubject<Long> = PublishSubject.create()

    /**
     * Each active ticket passes through updateMostRecentTicketFlag and becomes Ticket. A fetch
     * that completes empty gives NoTicket. Busy always comes first.
     */
    private fun api(): Observable<ParkingTicketState> =
        parkingTicketAPIGateway.fetchActiveParkingTicket()
            .switchMap {
                parkingTicketGateway.updateMostRecentTicketFlag(it)
            }
            .map<ParkingTicketState> { ParkingTicketStateTicket(it) }
            .defaultIfEmpty(ParkingTicketStateNoTicket)
            .onErrorReturn {
                Timber.i(it, "api call failed")
                ParkingTicketStateError(it)
            }
            .startWithItem(ParkingTicketStateBusy)
            .subscribeOn(Schedulers.io())

    private fun processTicketStateChanges(ticketState: ParkingTicketState): Observable<out ParkingTicketState> {

        return if (ticketState is ParkingTicketStateNoTicket) {
            // NoTicket itself is not passed on: the latest ticket is fetched, handed to
            // parkingTicketGateway.stopped, and emitted as Stopped. No new delay is pushed here.
            parkingTicketAPIGateway.fetchLatestParkingTicket()
                .map {
                    ParkingTicketStateStopped(it)
                }
                .doOnNext {
                    parkingTicketGateway.stopped(it)
                }
                .map<ParkingTicketState> { it }
                .onErrorReturn {
                    Timber.i(it, "api call failed")
                    ParkingTicketStateError(it)
                }
        } else if (ticketState is ParkingTicketStateTicket) {
            // Example: a ticket without a tariff schedules the next fetch in 30 s. With a tariff,
            // its calcNextUpdateInterval picks the delay, given 30 as the base.
            val calcNextUpdateInterval = ticketState.ticket.tariff?.calcNextUpdateInterval(INTERVAL_WITH_TICKET_IN_SECONDS) ?: INTERVAL_WITH_TICKET_IN_SECONDS
            Timber.i("Neues refresh interval: $calcNextUpdateInterval")
            timerSubject.onNext(calcNextUpdateInterval)
            Observable.just(ticketState)
        } else if (ticketState is ParkingTicketStateError) {
            timerSubject.onNext(INTERVAL_WITH_TICKET_IN_SECONDS)
            Observable.just(ticketState)
        } else {
            // Busy and any other state pass through without scheduling a fetch.
            Observable.just(ticketState)
        }

    }

    /**
     * Loads the current active parking ticket. If [repeat] is set to true, an automatic update will be activated.
     *
     * @return the current state of a parking ticket.
     */
    fun execute(repeat: Boolean = true): Observable<ParkingTicketState> {

        if (!repeat) {
            return api()
        }

        // Starting with 1 s, every delay value starts a one-shot timer, and its tick triggers
        // api(). switchMapDelayError cancels an older timer when a new delay arrives.
        return timerSubject
            .startWithItem(INTERVAL_WITHOUT_TICKET_IN_SECONDS)
            .switchMapDelayError { interval ->
                Observable.timer(interval, TimeUnit.SECONDS, Schedulers.io())
            }
            .switchMap {
                api()
            }
            .startWith(api())
            .switchMap {
                processTicketStateChanges(it)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Zero makes the timer in a subscribed repeating execute stream fire at once.
     */
    fun forceTicketStateUpdate() {
        timerSubject.onNext(INTERVAL_INSTANT_REFRESH)
    }

}
