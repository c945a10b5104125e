/*
 * Writes false under the never_tease_reminder key that TeaseReminderUseCase loads, and maps any
 * emission of that write to the close state.
 */
package de.elnovel.parken.handyparken.modules.reminder.domain

import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import de.elnovel.parken.handyparken.modules.reminder.model.TeaseReminderStateClose

import io.reactivex.rxjava3.core.Observable

class NeverTeaseReminderUseCase(private val localStorageGateway: LocalStorageGateway) {
    fun execute(): Observable<TeaseReminderStateClose> =
        localStorageGateway.storeBoolean("never_tease_reminder", false)
            .toObservable()
            .map { TeaseReminderStateClose }
}
