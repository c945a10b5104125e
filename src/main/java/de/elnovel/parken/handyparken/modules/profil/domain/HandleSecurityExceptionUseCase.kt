/*
 * Announces session expiry and then clears local user data, emitting the User that the local
 * logout yields.
 */
package de.elnovel.parken.handyparken.modules.profil.domain

import de.elnovel.parken.handyparken.common.rx.RxLog
import de.elnovel.parken.handyparken.modules.account.model.User
import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class HandleSecurityExceptionUseCase(private val localLogoutUserUseCase: LocalLogoutUserUseCase,
                                     private val sessionGateway: SessionGateway) {

    fun execute(): Observable<User> {
        // Subscribing first pushes the expiry event to expiry observers, then flatMap starts the
        // local logout; subscribeOn moves both onto the io scheduler.
        return sessionGateway.sessionExpired()
                .flatMap { localLogoutUserUseCase.execute() }
                .subscribeOn(Schedulers.io())
                .doOnNext(RxLog.log("handle security exception - user logout imminent"))
    }
}
