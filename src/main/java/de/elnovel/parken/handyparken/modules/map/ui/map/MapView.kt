/*
 * Contract the presenter binds to, made of three map event streams and a render sink for MapState.
 */
package de.elnovel.parken.handyparken.modules.map.ui.map

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.model.MapState

import io.reactivex.rxjava3.core.Observable

interface MapView {

    fun onReady(): Observable<Any>

    fun onStartMove(): Observable<Boolean>

    fun onStopMove(): Observable<GeoLocation>

    fun render(mapState: MapState)
}
