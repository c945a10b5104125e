/*
 * Decides whether the in-app rating should be shown, and advances the stored purchase counter on
 * each call. It reads the counter through PurchasedCounterLoadUseCase, works out the next value
 * and stores it. Only after the store completes does it emit whether the value read was a multiple
 * of NUMBER_OF_TICKETS_TO_TRIGGER.
 */
package de.elnovel.parken.handyparken.modules.rating.domain

import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

class ShowInAppRatingUseCase(
    private val purchasedCounterLoadUseCase: PurchasedCounterLoadUseCase,
    private val localStorageGateway: LocalStorageGateway
) {

    fun execute(): Observable<Boolean> {
        return purchasedCounterLoadUseCase.execute().flatMap { currentValue ->
            Timber.d("Current parkschein purchase counter ($currentValue) will trigger in app rating display: ${isTriggeringDisplay(currentValue)}")
            val newValueToStore = newCounterValueToStore(currentValue)

            Timber.d("Storing new parkschein purchase counter value: $newValueToStore")
            localStorageGateway.storeInt("purchase_counter", newValueToStore).flatMapObservable {
                Timber.d("Stored parkschein purchase counter value: $it")
                // Uses the value read before the store, not the new one. So a read of 3 emits true
                // even though 1 was just written.
                Observable.just(isTriggeringDisplay(currentValue))
            }
        }
    }

    private fun newCounterValueToStore(currentCounter: Int): Int {
        // With the stored value starting at 1, the counter cycles 1→2→3→1. Reads of 1 and 2 emit
        // false, and a read of 3 emits true, so the rating triggers on every third call.
        return if (currentCounter < NUMBER_OF_TICKETS_TO_TRIGGER) {
            currentCounter + 1
        } else {
            1
        }
    }

    /**
     * Any value above 3 is reset to 1 on the next store.
     */
    private fun isTriggeringDisplay(currentCounter: Int) = currentCounter % NUMBER_OF_TICKETS_TO_TRIGGER == 0

    companion object {
        const val NUMBER_OF_TICKETS_TO_TRIGGER = 3
    }
}
