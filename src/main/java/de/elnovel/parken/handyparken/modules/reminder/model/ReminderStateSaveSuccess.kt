/*
 * Save result carrying one Date; data class equality and copy are based on it.
 */
package de.elnovel.parken.handyparken.modules.reminder.model

import java.util.Date

data class ReminderStateSaveSuccess(val date: Date): ReminderState()
