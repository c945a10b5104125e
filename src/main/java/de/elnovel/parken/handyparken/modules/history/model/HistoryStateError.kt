/*
 * History state wrapping a `Throwable`, which the data class's equality and `toString` include.
 */
package de.elnovel.parken.handyparken.modules.history.model

data class HistoryStateError(val error: Throwable) : HistoryState()
