/*
 * Wraps the backend's parking ticket calls and maps each response to the domain model through
 * ParkingTicketMapper. When the active ticket is fetched, it is also stored through
 * CheckLocalTicketUseCase. If a later active or latest fetch fails remotely, that stored ticket is
 * emitted instead of the error. The history paging uses the active-ticket fetch on page zero to
 * decide whether the newest entry is flagged as latest. Stopping a ticket clears the stored copy.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.history.model.HistoryStateData
import de.elnovel.parken.handyparken.modules.parking.domain.CheckLocalTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateStopped
import de.elnovel.parking.backend.dtos.v2.parkschein.VetoRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

class ParkingTicketAPIGateway(
    private val backendService: BackendService,
    private val mapper: ParkingTicketMapper,
    private val checkLocalTicketUseCase: CheckLocalTicketUseCase
) {

    // marks the first ticket as the latest one when there is no active ticket
    private fun checkFirstTicketIsLatestOrActive(tickets: MutableList<ParkingTicket>): Observable<List<ParkingTicket>> {
        // If the active fetch completes without a ticket, the first entry is flagged as latest. A
        // remote error with a locally stored ticket emits that ticket, so no flag is set. The list
        // is changed in place, and the caller makes sure it is non-empty.
        return fetchActiveParkingTicket().isEmpty.map<List<ParkingTicket>> { isEmpty ->
            if (isEmpty) {
                tickets[0] = tickets[0].copy(isLatestTicket = true)
            }
            tickets
        }.toObservable()
    }

    private fun doFetchActiveParkingTicket(): Observable<ParkingTicket> {
        return backendService.activeParkingTicket().flatMapObservable {
            // A response without a ticket completes empty and leaves the stored ticket unchanged.
            it.parkschein ?: return@flatMapObservable Observable.empty<ParkingTicket>()
            val parkingTicket = mapper.map(
                billableTimestamp = it.beginAbrechnungInMs,
                prePurchase = it.vorBeginnAbrechnung,
                dto = it.parkschein!!,
                tariffDTO = it.tarifResponse,
                kfz = it.kfz
            )
            // The ticket is stored before it is emitted, so a later remote failure can fall back
            // to it.
            checkLocalTicketUseCase.setCurrentTicket(parkingTicket)
            Observable.just(parkingTicket)
        }
    }

    /**
     * This fetch does not store the mapped ticket locally.
     */
    fun dofetchLatestParkingTicket(): Observable<ParkingTicket> {
        return backendService.latestParkingTicket().flatMapObservable {
            Observable.just(mapper.map(it.parkschein!!, it.tarifResponse))
        }
    }

    /**
     * Returns the stored ticket, or rethrows the original remote error so subscribers still see
     * why the fetch failed.
     */
    private fun tryToFetchLocalTicketOnRemoteError(throwable: Throwable): ParkingTicket {
        val ticket = checkLocalTicketUseCase.retrieveCurrentTicketLocally()
        if (ticket != null) {
            return ticket
        } else {
            throw throwable
        }
    }

    fun fetchActiveParkingTicket(): Observable<ParkingTicket> =
        doFetchActiveParkingTicket()
            .onErrorReturn {
                tryToFetchLocalTicketOnRemoteError(it)
            }

    /**
     * On error, this falls back to the stored active ticket, not to a stored latest ticket.
     */
    fun fetchLatestParkingTicket(): Observable<ParkingTicket> =
        dofetchLatestParkingTicket()
            .onErrorReturn {
                tryToFetchLocalTicketOnRemoteError(it)
            }

    fun fetchParkingTickets(page: Int, itemsPerPage: Int): Observable<HistoryStateData> {
        val service = backendService.fetchParkscheine(page, itemsPerPage)
            .flatMapObservable { response ->
                val list = mapper.map(response.parkscheine!!)
                // Only page zero is checked against the active ticket, because only that page
                // holds the newest entry.
                val result = if (page == 0 && list.isNotEmpty()) {
                    checkFirstTicketIsLatestOrActive(list.toMutableList())
                } else {
                    Observable.just(list)
                }
                result.map { ticketsWithChecks ->
                    Timber.i("FetchParkingTickets observable page $page")
                    // Pages count from zero. With totalPages 3, page 1 gives 1 < 2, so more are
                    // available. Page 2 gives 2 < 2, so none are.
                    return@map HistoryStateData(
                        tickets = ticketsWithChecks,
                        moreAvailable = page < response.totalPages - 1
                    )
                }
            }
        return service
    }

    fun sendVeto(
        parkscheinId: String,
        aktenzeichen: String,
        message: String,
        mobile: String,
        email: String?,
        copy: Boolean,
        driver: Boolean
    ): Completable {
        // A blank email string is sent as null, so the request carries no email.
        return backendService.veto(
            parkscheinId = parkscheinId,
            vetoRequest = VetoRequest(
                aktenzeichen,
                message,
                mobile,
                if (email == "") null else email,
                copy,
                driver
            )
        )
    }

    fun stopActiveParkingTicket(): Observable<ParkingTicketState> =
        backendService.stopParkingTicket()
            .flatMapObservable {
                Observable.just(mapper.map(it.parkschein!!))
            }.onErrorResumeNext { throwable ->
                if (ExceptionHelper.isNoActiveFound(throwable)) {
                    // If the stop fails because no ticket is active, the latest ticket is loaded
                    // and still reported as stopped. Any other error is passed on unchanged.
                    backendService.latestParkingTicket()
                        .map {
                            mapper.map(it.parkschein!!)
                        }.toObservable()
                } else {
                    Observable.error(throwable)
                }
            }.doOnNext {
                // The stored ticket is removed only after a ticket comes through either path, so a
                // failed stop keeps it for fallback.
                checkLocalTicketUseCase.removeCurrentTicket()
            }.map<ParkingTicketState> {
                ParkingTicketStateStopped(it)
            }
}
