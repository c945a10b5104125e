/*
 * Singleton state without data; every use shares one instance, compared by identity.
 */
package de.elnovel.parken.handyparken.modules.reminder.model

object ReminderStateBusy : ReminderState()
