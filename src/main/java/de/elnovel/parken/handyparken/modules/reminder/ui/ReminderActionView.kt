/*
 * Contract the presenter drives: a click stream to open reminders and a render call.
 */
package de.elnovel.parken.handyparken.modules.reminder.ui

import io.reactivex.rxjava3.core.Observable
import kotlin.Unit

interface ReminderActionView {
    fun clicksOpenReminders(): Observable<Unit>

    fun render()
}
