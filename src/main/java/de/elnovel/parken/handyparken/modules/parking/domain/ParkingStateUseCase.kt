/*
 * Builds the parking screen's state stream. It merges a one-off lookup of the active ticket with
 * live ticket-stop events and completed purchases, so whichever source emits next updates the
 * state. Callers subscribe to execute(), which emits ParkingStateBusy first. loadCurrentTicket
 * runs its network work on the io scheduler and turns its own failures into a ParkingStateError
 * item.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketPurchased
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketStopped
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketUserInput
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateStopped
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class ParkingStateUseCase(
    private val parkingTicketGateway: ParkingTicketGateway,
    private val parkingTicketAPIGateway: ParkingTicketAPIGateway,
    private val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val purchaseUseCase: PurchaseUseCase,
) {

    private fun observeCheckoutChanges(): Observable<ParkingStateTicketPurchased> =
        purchaseUseCase.listen()
            .map { ParkingStateTicketPurchased(it) }

    /**
     * Only stopped tickets pass this filter and other ticket states from the gateway are dropped,
     * so the cast only sees values of that type.
     */
    private fun observeParkingTicketStateChanges(): Observable<ParkingStateTicketStopped> =
        parkingTicketGateway.observeParkingTicketStateChanges()
            .filter { it is ParkingTicketStateStopped }
            .cast(ParkingTicketStateStopped::class.java)
            .map { ParkingStateTicketStopped(it.ticket) }

    fun execute(): Observable<ParkingState> {
        // merge forwards items from all three sources as they arrive. An error in any source ends
        // the whole merged stream, but loadCurrentTicket already maps its own errors to items.
        return Observable.merge(
            loadCurrentTicket(),
            observeParkingTicketStateChanges(),
            observeCheckoutChanges()
        )
            .startWithItem(ParkingStateBusy)
    }

    fun loadCurrentTicket(): Observable<ParkingState> {
        return isAuthenticatedUseCase.execute()
            .filter { it }
            .flatMap {
                parkingTicketAPIGateway.fetchActiveParkingTicket()
            }
            .map<ParkingState> { ParkingStateTicketPurchased(it) }
            .defaultIfEmpty(ParkingStateTicketUserInput)
            .onErrorReturn { ParkingStateError(it) }
            .subscribeOn(Schedulers.io())
    }

}
