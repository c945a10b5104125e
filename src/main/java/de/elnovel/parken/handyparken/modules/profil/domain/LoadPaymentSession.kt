/*
 * Turns a payment session request into a stream of UI states that begins with a busy state.
 */
package de.elnovel.parken.handyparken.modules.profil.domain

import de.elnovel.parken.handyparken.common.rx.RxLog
import de.elnovel.parken.handyparken.modules.profil.data.PaymentAPIGateway
import de.elnovel.parken.handyparken.modules.profil.model.PaymentMethodsState
import de.elnovel.parken.handyparken.modules.profil.model.PaymentMethodsStateBusy
import de.elnovel.parken.handyparken.modules.profil.model.PaymentMethodsStateError
import de.elnovel.parken.handyparken.modules.profil.model.PaymentMethodsStateSession
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class LoadPaymentSession(private val paymentAPIGateway: PaymentAPIGateway) {

    fun execute(): Observable<PaymentMethodsState> {
        return paymentAPIGateway.paymentSession()
                .toObservable()
                .map<PaymentMethodsState> { session -> PaymentMethodsStateSession(session) }
                .startWithItem(PaymentMethodsStateBusy)
                .doOnError(RxLog.log())
                .onErrorReturn { e -> PaymentMethodsStateError(e) }
                .subscribeOn(Schedulers.io())
    }
}
