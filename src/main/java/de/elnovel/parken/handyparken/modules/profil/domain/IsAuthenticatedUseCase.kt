/*
 * Reports whether a stored session exists.
 */
package de.elnovel.parken.handyparken.modules.profil.domain

import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import io.reactivex.rxjava3.core.Observable

class IsAuthenticatedUseCase(private val sessionGateway: SessionGateway) {

    fun execute(): Observable<Boolean> {
        // Whitespace-only or empty sessions map to false; load errors left after the retries still
        // reach the subscriber.
        return sessionGateway.load().map { session -> session.isNotBlank() }.toObservable()
    }
}
