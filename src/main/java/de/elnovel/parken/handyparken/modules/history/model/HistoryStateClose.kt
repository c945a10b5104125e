package de.elnovel.parken.handyparken.modules.history.model

/**
 * Schließt den HistoryDialog.
 */
object HistoryStateClose : HistoryState()
