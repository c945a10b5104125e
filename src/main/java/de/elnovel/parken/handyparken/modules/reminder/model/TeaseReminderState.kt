/*
 * Root of a separate closed state set, distinct from ReminderState.
 */
package de.elnovel.parken.handyparken.modules.reminder.model

sealed class TeaseReminderState
