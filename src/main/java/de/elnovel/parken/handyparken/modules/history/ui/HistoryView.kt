/*
 * Contract for a history screen that renders HistoryState and exposes retry clicks as a stream.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import de.elnovel.parken.handyparken.modules.history.model.HistoryState

import io.reactivex.rxjava3.core.Observable

interface HistoryView {
    fun render(historyState: HistoryState)
    fun clicksRetry(): Observable<Any>
}
