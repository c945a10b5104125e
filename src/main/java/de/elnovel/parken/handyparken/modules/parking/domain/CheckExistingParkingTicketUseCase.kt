/*
 * Polls the backend for the user's active parking ticket and reports whether it conflicts with the
 * kind of ticket being bought. A private subject drives the polling: each poll derives the delay
 * to the next one from the ticket's tariff and pushes it back into the subject, which restarts the
 * timer. Busy is emitted first, and any error ends the stream with an error state.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorActiveFixParkscheinError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorActiveParkscheinError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorActiveParkscheinNoError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * UseCase that checks if a parking ticket exists and its contents.
 */
class CheckExistingParkingTicketUseCase(
    private val parkingTicketAPIGateway: ParkingTicketAPIGateway,
    private val isAuthenticatedUseCase: IsAuthenticatedUseCase
) {

    private val DEFAULT_INTERVAL: Long = 60

    /**
     * Shared by every execute() subscription on this instance, so an interval pushed by one
     * subscription reschedules the timers of all of them.
     */
    private val timerSubject: PublishSubject<Long> = PublishSubject.create()

    fun execute(currentIsFlex: Boolean): Observable<ParkingTariffState> {
        // The leading 0 fires the first poll at once; switchMap drops a pending timer when a new
        // interval arrives.
        return timerSubject
            .startWithItem(0L)
            .switchMap { x -> Observable.timer(x, TimeUnit.SECONDS, Schedulers.io()) }
            .flatMap {
                // An unauthenticated user or an empty fetch yields an empty ParkingTicket, so the
                // chain still emits and the next poll gets scheduled.
                isAuthenticatedUseCase.execute()
                    .filter { p1 -> p1 }
                    .flatMap { parkingTicketAPIGateway.fetchActiveParkingTicket() }
                    .defaultIfEmpty(ParkingTicket())
            }
            .doOnNext { parkingTicket ->
                val refreshIntervalRaw = parkingTicket.tariff?.calcNextUpdateInterval(DEFAULT_INTERVAL)
                // Without a tariff, polling falls back to every 60 seconds.
                val refreshInterval = refreshIntervalRaw ?: DEFAULT_INTERVAL
                Timber.v("Neues refresh interval: $refreshInterval")
                timerSubject.onNext(refreshInterval)
            }
            .map { parkingTicket ->
                when {
                    // For example, currentIsFlex true and an active tariff with openTicket false
                    // gives ActiveParkscheinError; matching kinds give ActiveFixParkscheinError.
                    parkingTicket.tariff != null && parkingTicket.tariff?.openTicket != currentIsFlex -> ParkingTariffStateErrorActiveParkscheinError
                    parkingTicket.tariff != null -> ParkingTariffStateErrorActiveFixParkscheinError
                    else -> ParkingTariffStateErrorActiveParkscheinNoError
                }
            }
            .onErrorReturn { error -> ParkingTariffStateError(error) }
            .startWithItem(ParkingTariffStateBusy)
            .subscribeOn(Schedulers.io())
    }
}
