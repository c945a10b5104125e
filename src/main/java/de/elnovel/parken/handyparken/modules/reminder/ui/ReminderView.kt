package de.elnovel.parken.handyparken.modules.reminder.ui

import de.elnovel.parken.handyparken.modules.reminder.model.ReminderState

import io.reactivex.rxjava3.core.Observable

import java.util.Date

interface ReminderView {

    /**
     * Receives the states from loading the limits and from saving the reminder.
     */
    fun render(state: ReminderState)

    /**
     * @return Observable that will fire an event as soon as the user has selected the date to create the reminder at
     */
    fun reminderDateSelected(): Observable<Date>
}
