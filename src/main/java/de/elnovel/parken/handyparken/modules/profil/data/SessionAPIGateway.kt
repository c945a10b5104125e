/*
 * Passes a logout request straight through to the backend as a Completable that carries no value.
 */
package de.elnovel.parken.handyparken.modules.profil.data

import de.elnovel.parken.handyparken.main.http.BackendService
import io.reactivex.rxjava3.core.Completable

class SessionAPIGateway(private val backendService: BackendService) {

    fun logout(): Completable {
        return backendService.logout()
    }
}
