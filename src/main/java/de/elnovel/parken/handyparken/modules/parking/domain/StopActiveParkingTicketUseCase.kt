/*
 * Stops the user's active parking ticket through the API, hands each result to the local ticket
 * gateway, and then removes all geofences. The returned stream starts with ParkingTicketStateBusy,
 * and a failure of the API call or of the local update becomes ParkingTicketStateError. Everything
 * is subscribed on the IO scheduler.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.main.main.data.ActivityGateway
import de.elnovel.parken.handyparken.modules.location.domain.RemoveAllGeoFencesUseCase
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateError

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import timber.log.Timber

class StopActiveParkingTicketUseCase(
    private val gateway: ParkingTicketGateway,
    private val apiGateway: ParkingTicketAPIGateway,
    private val removeAllGeoFencesUseCase: RemoveAllGeoFencesUseCase,
    private val activityGateway: ActivityGateway
) {
    fun execute(): Observable<ParkingTicketState> {
        // The Busy and Error states pass through unchanged; only an actual stop result triggers
        // removal of all geofences, after which that same state is emitted.
        return apiGateway.stopActiveParkingTicket()
            .doOnNext {
                // Runs for each API result before any geofence is removed.
                gateway.stopped(it)
            }
            .startWithItem(ParkingTicketStateBusy)
            .onErrorReturn {
                // After this error state is emitted, the stream completes.
                Timber.e(it, "stopping active parking ticket failed")
                ParkingTicketStateError(it)
            }
                .doOnNext() {
                    // Logs every state passing through, including Busy and Error.
                    Timber.d("StopActiveParkingTicketUseCase")
                }
            .flatMap { state ->
                if (state is ParkingTicketStateBusy || state is ParkingTicketStateError) Observable.just(state)
                else removeAllGeoFencesUseCase.execute(activityGateway.activity!!).map { state }
            }
            .subscribeOn(Schedulers.io())
    }
}
