/*
 * State wrapping a Throwable; equality uses the Throwable's own equals, identity by default.
 */
package de.elnovel.parken.handyparken.modules.reminder.model

data class ReminderStateConstraintsError(val error: Throwable): ReminderState()
