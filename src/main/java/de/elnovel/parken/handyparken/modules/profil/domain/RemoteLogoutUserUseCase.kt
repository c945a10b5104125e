/*
 * Tells the backend to log out, then performs the local logout and relays its User.
 */
package de.elnovel.parken.handyparken.modules.profil.domain

import de.elnovel.parken.handyparken.modules.account.model.User
import de.elnovel.parken.handyparken.modules.profil.data.SessionAPIGateway
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class RemoteLogoutUserUseCase(private val localLogoutUserUseCase: LocalLogoutUserUseCase,
                              private val sessionAPIGateway: SessionAPIGateway) {

    fun execute(): Observable<User> {
        return sessionAPIGateway.logout()
                .onErrorResumeNext { error ->
                    Timber.e(error, "remote logout call failed")
                    Completable.complete()
                }
                .andThen(localLogoutUserUseCase.execute())
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    Timber.d("remote user logout in progress")
                }
                .doOnComplete {
                    Timber.d("remote user logout completed")
                }
    }
}
