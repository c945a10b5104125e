/*
 * Resolves the email of the signed-in user. An unauthenticated user gets an empty string.
 * Otherwise the locally stored email is used, and the account API is asked only when that email is
 * empty.
 */
package de.elnovel.parken.handyparken.modules.account.domain

import de.elnovel.parken.handyparken.modules.account.data.AccountAPIGateway
import de.elnovel.parken.handyparken.modules.account.data.UserLocalGateway
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class LoadUsernameUseCase(
    private val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val userLocalGateway: UserLocalGateway,
    private val accountAPIGateway: AccountAPIGateway
) {
    private fun api(): Observable<String> {
        return accountAPIGateway.fetchUserData()
            .map {
                it.personalData?.email ?: ""
            }
            .toObservable()
            .onErrorReturn { "" }
            .subscribeOn(Schedulers.io())
    }

    private fun local(): Observable<String> {
        return userLocalGateway.currentUser()
            .map {
                it.personalData?.email ?: ""
            }
            .toObservable()
            .onErrorReturn { "" }
            .subscribeOn(Schedulers.io())
    }

    fun execute(): Observable<String> {
        return isAuthenticatedUseCase.execute()
            .flatMap { authenticated ->
                if (authenticated) {
                    // If local emits "", the filter drops it and the stream completes empty, so
                    // switchIfEmpty subscribes to api(). If local emits "a@b", api() is never
                    // subscribed.
                    local().filter { it.length > 0 }.switchIfEmpty(api())
                } else {
                    Observable.just("")
                }

            }
    }
}
