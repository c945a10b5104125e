/*
 * TeaseReminderState subtype with no data, shared as one instance.
 */
package de.elnovel.parken.handyparken.modules.reminder.model

object TeaseReminderStateClose : TeaseReminderState()
