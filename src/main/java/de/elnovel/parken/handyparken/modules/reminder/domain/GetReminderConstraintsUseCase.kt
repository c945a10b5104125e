/*
 * Loads the current parking ticket and, only when it is a purchased ticket, fetches reminder
 * constraints and maps them to reminder states. Subscribers see the busy state first, then the
 * min/max reminder window or an error state; validate throws when the minimum lies after the
 * maximum, for example min 10:30 and max 10:00.
 */
package de.elnovel.parken.handyparken.modules.reminder.domain

import de.elnovel.parken.handyparken.main.http.ResponseException
import de.elnovel.parken.handyparken.modules.parking.domain.ParkingStateUseCase
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketPurchased
import de.elnovel.parken.handyparken.modules.reminder.data.ReminderAPIGateway
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderState
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateBusy
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateConstraintsData
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateConstraintsError
import de.elnovel.parking.backend.dtos.v2.push.ParkscheinReminderConstraints

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import timber.log.Timber

class GetReminderConstraintsUseCase(
    private val parkingStateUseCase: ParkingStateUseCase,
    private val reminderAPIGateway: ReminderAPIGateway
) {

    fun execute(): Observable<ReminderState> =
        parkingStateUseCase.loadCurrentTicket()
            .filter { it is ParkingStateTicketPurchased }
            .flatMap { reminderAPIGateway.getConstraints() }
            .map { constraints ->
                validate(constraints)
                // The !! cannot fail here because validate already dereferenced both bounds and
                // would have thrown first.
                ReminderStateConstraintsData(constraints.minimumReminderTime!!, constraints.maximumReminderTime!!)
            }
            .cast(ReminderState::class.java)
            .startWithItem(ReminderStateBusy)
            .onErrorReturn { ReminderStateConstraintsError(it) }
            .subscribeOn(Schedulers.io())

    fun validate(constraints: ParkscheinReminderConstraints) {
        val minTime = constraints.minimumReminderTime!!
        val maxTime = constraints.maximumReminderTime!!
        if (minTime.after(maxTime)) {
            Timber.e("Inconsistent reminder constraints received: min=%s, max=%s", minTime, maxTime)
            throw ResponseException("Inconsistent reminder constraints received")
        }
    }

}
