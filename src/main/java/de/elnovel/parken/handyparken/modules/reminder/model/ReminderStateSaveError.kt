/*
 * Save failure wrapping a Throwable; two instances are equal only when their throwables are equal.
 */
package de.elnovel.parken.handyparken.modules.reminder.model

data class ReminderStateSaveError(val error: Throwable): ReminderState()
