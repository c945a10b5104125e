/*
 * Runs the login as one reactive stream. It exchanges the authorization code and verifier for a
 * session token and user, saves the token, registers the device for push, then reports completion.
 * Subscribers first see a busy state and then either finished or error, because any failure in the
 * chain becomes an error state instead of an error signal. The work is subscribed on the IO
 * scheduler.
 */
package de.elnovel.parken.handyparken.modules.mlogin.domain

import de.elnovel.parken.handyparken.main.push.domain.RegisterUserDeviceForPushNotificationsUseCase
import de.elnovel.parken.handyparken.modules.account.model.User
import de.elnovel.parken.handyparken.modules.mlogin.gateway.MLoginAPIGateway
import de.elnovel.parken.handyparken.modules.mlogin.model.GenericLoginError
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginAuthState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginBusyState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginErrorState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginFinishedState
import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.Pair

class LoginUseCase(
    private val apiGateway: MLoginAPIGateway,
    private val sessionGateway: SessionGateway,
    private val registerUserDeviceForPushNotificationsUseCase: RegisterUserDeviceForPushNotificationsUseCase
) {

    /**
     * Saves the token held in the pair's first element, then passes on the user from the second
     * element, converted to an Observable for the flatMap chain.
     */
    private fun saveSessionAndUser(result: Pair<String, User>): Observable<User> {
        return sessionGateway.save(result.first).map { result.second }.toObservable()
    }

    /**
     * Emits one finished state for each item the push registration emits. If the save fails, the
     * output is busy, then error, then completion.
     */
    fun execute(authcode: String, codeVerifier: String): Observable<MLoginAuthState> {

        return apiGateway
            .login(authcode, codeVerifier)
            .flatMapObservable { saveSessionAndUser(it) }
            .flatMap { registerUserDeviceForPushNotificationsUseCase.execute() }
            .map<MLoginAuthState> { MLoginFinishedState }
            .onErrorReturn { MLoginErrorState(GenericLoginError(it)) }
            .startWithItem(MLoginBusyState)
            .subscribeOn(Schedulers.io())
    }
}
