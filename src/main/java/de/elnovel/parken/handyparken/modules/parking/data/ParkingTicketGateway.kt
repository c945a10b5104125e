package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

class ParkingTicketGateway(
    private val localStorageGateway: LocalStorageGateway
) {

    /**
     * PublishSubject does not replay, so subscribers only receive states emitted after they
     * subscribe.
     */
    private val parkingTicketStateSubject: PublishSubject<ParkingTicketState> = PublishSubject.create()

    fun observeParkingTicketStateChanges(): Observable<ParkingTicketState> {
        // hide keeps callers from casting back to the subject and emitting states themselves.
        return parkingTicketStateSubject.hide()
    }

    fun loadPreviousFlexTicket(): Observable<Boolean> {
        // defaults to true when nothing has been stored yet
        return localStorageGateway.loadBoolean(prefsKey(), true).toObservable()
    }

    fun stopped(parkingTicketState: ParkingTicketState) {
        Timber.d("parking ticket stopped. notify observers")
        parkingTicketStateSubject.onNext(parkingTicketState)
    }

    // updates the boolean for whether the given ticket was an open ticket
    // if there are multiple tickets after each other, only the last state gets persisted
    fun updateMostRecentTicketFlag(ticket: ParkingTicket): Observable<ParkingTicket> {
        // A ticket without a tariff is stored as false, i.e. not an open ticket.
        return localStorageGateway.storeBoolean(prefsKey(), ticket.tariff?.openTicket ?: false)
            .map { ticket }
            .toObservable()
    }

    private fun prefsKey() = "ParkingTicketGateway::PreviousTicket"
}
