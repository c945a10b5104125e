/*
 * Relays session-changed events from SessionGateway and logs each one at debug level.
 */
package de.elnovel.parken.handyparken.modules.profil.domain

import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class SessionChangedUseCase(private val sessionGateway: SessionGateway) {

    fun execute():Observable<Boolean> {
        // With the shown gateway each value is true, emitted after a session save or removal.
        return sessionGateway.observeSessionChanged().doOnNext { propagate -> Timber.d("propagate user change=$propagate") }.subscribeOn(Schedulers.io())
    }
}
