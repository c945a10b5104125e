/*
 * Sealed base of the history states, so a `when` over its subclasses can be exhaustive without an
 * `else` branch.
 */
package de.elnovel.parken.handyparken.modules.history.model

sealed class HistoryState
