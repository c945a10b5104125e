/*
 * Emits the boolean loaded for the never_tease_reminder key, passing true as the second argument;
 * NeverTeaseReminderUseCase writes false there.
 */
package de.elnovel.parken.handyparken.modules.reminder.domain

import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway

import io.reactivex.rxjava3.core.Observable

class TeaseReminderUseCase(private val localStorageGateway: LocalStorageGateway) {

    fun execute(): Observable<Boolean> {
        return localStorageGateway.loadBoolean("never_tease_reminder", true)
            .toObservable()
    }
}
