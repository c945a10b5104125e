/*
 * The presenter pushes history states into render and subscribes to the two Unit click streams.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import de.elnovel.parken.handyparken.modules.history.model.HistoryState
import io.reactivex.rxjava3.core.Observable
import kotlin.Unit

interface HistoryDetailView {

    fun render(historyState: HistoryState)

    fun clickLocation(): Observable<Unit>
    fun clickVeto(): Observable<Unit>

}
