/*
 * Exchanges an authorization code and code verifier for a backend session, and pairs the returned
 * session string with a User whose personal data holds only the returned email.
 */
package de.elnovel.parken.handyparken.modules.mlogin.gateway

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.account.model.PersonalData
import de.elnovel.parken.handyparken.modules.account.model.User
import de.elnovel.parking.backend.dtos.v2.user.MLoginRequest
import io.reactivex.rxjava3.core.Single

class MLoginAPIGateway(private val backendService: BackendService) {
    fun login(
        authcode: String,
        codeVerifier: String
    ): Single<Pair<String, User>> {
        return backendService.mlogin(
            MLoginRequest(
                authcode,
                codeVerifier,
            )
        ).flatMap { mLoginResult ->
            val user = User(
                personalData = PersonalData(
                    email = mLoginResult.userEmailAsUserName
                )
            )
            // A null session throws here, and flatMap turns that into an error of the returned
            // Single, so subscribers never receive a pair without a session.
            return@flatMap Single.just(mLoginResult.session!! to user)
        }
    }
}
