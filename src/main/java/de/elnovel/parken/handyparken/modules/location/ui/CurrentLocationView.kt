/*
 * Contract between the presenter and its view: choose-location clicks flow out, and
 * GeoLocationState values come back to render.
 */
package de.elnovel.parken.handyparken.modules.location.ui

import de.elnovel.parken.handyparken.modules.location.model.GeoLocationState
import io.reactivex.rxjava3.core.Observable

interface CurrentLocationView {
    fun clicksChooseLocation(): Observable<Unit>
    fun render(state: GeoLocationState)
}
