/*
 * Loads the account's user details for the veto flow and wraps them as a VetoState. A subscriber
 * first sees VetoStateBusy, then either VetoStateUserData or VetoStateLoadUserDataError, so the
 * screen can show progress and the result on one stream.
 */
package de.elnovel.parken.handyparken.modules.history.domain

import de.elnovel.parken.handyparken.common.rx.RxLog
import de.elnovel.parken.handyparken.modules.account.data.AccountAPIGateway
import de.elnovel.parken.handyparken.modules.history.model.VetoState
import de.elnovel.parken.handyparken.modules.history.model.VetoStateBusy
import de.elnovel.parken.handyparken.modules.history.model.VetoStateLoadUserDataError
import de.elnovel.parken.handyparken.modules.history.model.VetoStateUserData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class LoadUserDataUseCase(
    private val gateway: AccountAPIGateway
) {

    fun execute(): Observable<VetoState> {
        // The error is logged before onErrorReturn swallows it. startWithItem comes after
        // subscribeOn, so Busy is emitted before the fetch starts.
        return gateway
            .fetchUserDetails()
            .map<VetoState> { VetoStateUserData(it) }
            .doOnError(RxLog.log())
            .onErrorReturn { VetoStateLoadUserDataError(it) }
            .subscribeOn(Schedulers.io())
            .toObservable()
            .startWithItem(VetoStateBusy)
    }

}
