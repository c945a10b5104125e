/*
 * The presenter pushes tracking-tool states into render and subscribes to the header clicks and
 * checkbox toggles the view exposes.
 */
package de.elnovel.parken.handyparken.modules.privacy.ui

import de.elnovel.parken.handyparken.modules.privacy.model.TrackingTool
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolState

import io.reactivex.rxjava3.core.Observable

import kotlin.Unit

interface PrivacyView {
    fun render(state: TrackingToolState)
    fun clickHeader(): Observable<Unit>
    fun changesTrackingToolState(): Observable<TrackingTool>
}
