/*
 * State carrying a minTime and maxTime Date pair; equality compares both dates.
 */
package de.elnovel.parken.handyparken.modules.reminder.model

import java.util.Date

data class ReminderStateConstraintsData(val minTime: Date, val maxTime: Date): ReminderState()
