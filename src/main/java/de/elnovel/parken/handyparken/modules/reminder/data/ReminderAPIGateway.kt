/*
 * Wraps the backend's two reminder calls as Observables, so use cases can chain them with flatMap:
 * fetching the allowed reminder window and booking a fixed reminder time.
 */
package de.elnovel.parken.handyparken.modules.reminder.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parking.backend.dtos.v2.parkschein.ParkscheinDTO
import de.elnovel.parking.backend.dtos.v2.push.ParkscheinReminderConstraints
import de.elnovel.parking.backend.dtos.v2.push.ParkscheinReminderFixTime

import io.reactivex.rxjava3.core.Observable

import java.util.Date

class ReminderAPIGateway(private val backendService: BackendService) {

    fun getConstraints(): Observable<ParkscheinReminderConstraints> =
        backendService.reminderConstraints().toObservable()

    /**
     * Sends the date as epoch milliseconds via Date.time.
     */
    fun register(reminderDate: Date): Observable<ParkscheinDTO> =
        backendService.reminderFixTime(ParkscheinReminderFixTime(reminderDate.time))
            .toObservable()
}
