/*
 * Books a reminder at the given date for an authenticated user and reports progress as reminder
 * states: busy first, then a success carrying the same date, or a save error when any step fails.
 */
package de.elnovel.parken.handyparken.modules.reminder.domain

import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.reminder.data.ReminderAPIGateway
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderState
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateBusy
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateSaveError
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateSaveSuccess

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Date

class RegisterReminderUseCase(
    private val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val reminderAPIGateway: ReminderAPIGateway
) {

    fun execute(reminderDate: Date): Observable<ReminderState> =
        isAuthenticatedUseCase
            .execute()
            .filter { it }
            .flatMap { reminderAPIGateway.register(reminderDate) }
            .map { ReminderStateSaveSuccess(reminderDate) }
            .cast(ReminderState::class.java)
            .startWithItem(ReminderStateBusy)
            .onErrorReturn { ReminderStateSaveError(it) }
            .subscribeOn(Schedulers.io())
}
