/*
 * Contract the map settings presenter drives: it reads tile click streams and pushes MapState
 * values to render.
 */
package de.elnovel.parken.handyparken.modules.map.ui.mapsettings

import de.elnovel.parken.handyparken.modules.map.model.MapState

import io.reactivex.rxjava3.core.Observable

interface MapSettingsView {

    fun render(mapState: MapState)

    fun clickNormal(): Observable<Unit>

    fun clickSatellite(): Observable<Unit>
}
