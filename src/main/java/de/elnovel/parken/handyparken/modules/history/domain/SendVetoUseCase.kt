/*
 * Sends a veto for one parking ticket through the gateway and reports progress as VetoState items.
 * The stream emits VetoStateBusy first, then VetoStateSuccess once the gateway call completes, or
 * VetoStateError if it fails.
 */
package de.elnovel.parken.handyparken.modules.history.domain

import de.elnovel.parken.handyparken.common.rx.RxLog
import de.elnovel.parken.handyparken.modules.history.model.VetoState
import de.elnovel.parken.handyparken.modules.history.model.VetoStateBusy
import de.elnovel.parken.handyparken.modules.history.model.VetoStateError
import de.elnovel.parken.handyparken.modules.history.model.VetoStateSuccess
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class SendVetoUseCase(
    private val gateway: ParkingTicketAPIGateway
) {

    fun execute(
        parkscheinId: String,
        aktenzeichen: String,
        message: String,
        mobile: String,
        email: String?,
        copy: Boolean,
        driver: Boolean
    ): Observable<VetoState> {
        // startWithItem precedes onErrorReturn, so a failure still yields Busy then Error.
        // doOnNext only logs Busy and Success, and subscribeOn at the end moves the whole chain,
        // Busy included, to the IO scheduler.
        return gateway
            .sendVeto(parkscheinId, aktenzeichen, message, mobile, email, copy, driver)
            .andThen(Observable.just<VetoState>(VetoStateSuccess))
            .startWithItem(VetoStateBusy)
            .doOnNext(RxLog.log())
            .onErrorReturn { VetoStateError(it) }
            .subscribeOn(Schedulers.io())
    }

}
