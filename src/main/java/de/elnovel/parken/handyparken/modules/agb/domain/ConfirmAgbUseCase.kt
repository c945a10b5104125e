/*
 * Turns the backend confirmation call into a stream of ConfirmAgbState values that a screen can
 * render, and runs the request on RxJava's IO scheduler.
 */
package de.elnovel.parken.handyparken.modules.agb.domain

import de.elnovel.parken.handyparken.common.rx.RxLog
import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbState
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateBusy
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateError
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateSuccess
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Since onErrorReturn comes after startWithItem, a failure shows up as Busy followed by Error. The
 * stream then completes without ever signalling onError, and the failure is logged before it is
 * converted.
 */
class ConfirmAgbUseCase(private val backendService: BackendService) {

    // Emits Busy first, then Success once the confirmation completes; failures become an Error state
    fun execute(): Observable<ConfirmAgbState> =
        backendService.confirm()
            .andThen(Observable.just<ConfirmAgbState>(ConfirmAgbStateSuccess))
            .startWithItem(ConfirmAgbStateBusy)
            .doOnError(RxLog.log())
            .onErrorReturn { ConfirmAgbStateError(it) }
            .subscribeOn(Schedulers.io())
}
