/*
 * Loads the stored purchase counter as an Observable, and emits 1 instead of an error if loading
 * fails.
 */
package de.elnovel.parken.handyparken.modules.rating.domain

import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import io.reactivex.rxjava3.core.Observable

class PurchasedCounterLoadUseCase(private val localStorageGateway: LocalStorageGateway) {

    fun execute(): Observable<Int> {
        return localStorageGateway.loadInt("purchase_counter", 1)
            .onErrorReturn { 1 }
            .toObservable()
    }
}
