/*
 * Root of a closed set of reminder states, so a when over them can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.reminder.model

sealed class ReminderState
