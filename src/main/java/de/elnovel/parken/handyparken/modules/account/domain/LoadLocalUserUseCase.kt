/*
 * Exposes the locally stored user as an Observable that subscribes on the IO scheduler and logs
 * each loaded user and any failure.
 */
package de.elnovel.parken.handyparken.modules.account.domain

import de.elnovel.parken.handyparken.modules.account.data.UserLocalGateway
import de.elnovel.parken.handyparken.modules.account.model.User
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class LoadLocalUserUseCase(
    private val userLocalGateway: UserLocalGateway
) {

    fun execute(): Observable<User> {
        return userLocalGateway.currentUser().toObservable()
            .subscribeOn(Schedulers.io())
            .doOnError { e -> Timber.e(e, "load user failed.") }
            .doOnNext { Timber.d("local user loaded.") }
    }
}
