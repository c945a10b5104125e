/*
 * Streams session expiry events raised by SessionGateway.
 */
package de.elnovel.parken.handyparken.modules.profil.domain

import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class ObserveSessionExpiredUseCase(private val sessionGateway: SessionGateway) {

    fun execute(): Observable<Boolean> {
        return sessionGateway.observeSessionExpiresChanges()
                .filter { expired -> expired }
                .subscribeOn(Schedulers.io())
    }
}
