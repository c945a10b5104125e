/*
 * Contract the reminder dialog fulfils for its presenter: click streams go out, and states are
 * rendered back in.
 */
package de.elnovel.parken.handyparken.modules.reminder.ui

import de.elnovel.parken.handyparken.modules.reminder.model.TeaseReminderState
import io.reactivex.rxjava3.core.Observable

interface TeaseReminderView {
    fun render(state: TeaseReminderState)
    fun dontAskAgainClick(): Observable<Unit>
    fun setClick(): Observable<Unit>
}
