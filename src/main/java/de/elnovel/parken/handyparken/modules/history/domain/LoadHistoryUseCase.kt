/*
 * Fetches one page of parking tickets from the gateway and turns it into a stream of HistoryState,
 * where a failure arrives as a HistoryStateError item rather than an error signal.
 */
package de.elnovel.parken.handyparken.modules.history.domain

import de.elnovel.parken.handyparken.common.rx.RxLog
import de.elnovel.parken.handyparken.modules.history.model.HistoryState
import de.elnovel.parken.handyparken.modules.history.model.HistoryStateError
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class LoadHistoryUseCase(
    private val apiGateway: ParkingTicketAPIGateway
) {

    fun load(page: Int, itemsPerPage: Int): Observable<HistoryState> {
        // Because cast sits before onErrorReturn, a cast failure also becomes a HistoryStateError,
        // and the request runs on the IO scheduler.
        return apiGateway.fetchParkingTickets(page, itemsPerPage)
            .cast(HistoryState::class.java)
            .onErrorReturn { HistoryStateError(it) }
            .doOnNext(RxLog.log())
            .subscribeOn(Schedulers.io())
    }

}
