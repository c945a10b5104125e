/*
 * Loads the saved star rating and its stored version code as one pair.
 */
package de.elnovel.parken.handyparken.modules.rating.domain

import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway

import io.reactivex.rxjava3.core.Observable

class RatingLoadUseCase(private val localStorageGateway: LocalStorageGateway) {

    fun execute() : Observable<Pair<Int, Int>> {
        // The version is read only after the rating emits, so the pair is ordered (stars,
        // version).
        return localStorageGateway.loadInt("inApp_rating_stars").toObservable().flatMap { rating ->
            localStorageGateway.loadInt("inApp_rating_version").toObservable().map { version ->
                Pair(rating, version)
            }
        }

    }
}
