/*
 * Declares the streams a map screen exposes to ChooseLocationPresenter, plus the single render
 * call through which the presenter pushes every MapState back.
 */
package de.elnovel.parken.handyparken.modules.map.ui.chooselocation

import android.view.MotionEvent

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.model.MapState

import io.reactivex.rxjava3.core.Observable

/**
 * View contract for selecting a location through the map
 */
interface ChooseLocationView {
    fun onReady(): Observable<Any>
    /**
     * When this emits true, the presenter ends initial positioning.
     */
    fun onStartMove(): Observable<Boolean>
    fun onStopMove(): Observable<GeoLocation>
    fun render(state: MapState)
    fun confirmsCurrentLocation(): Observable<GeoLocation>
    fun clickPsa(): Observable<Unit>
    fun clickAddress(): Observable<Unit>
    fun touchCenter(): Observable<MotionEvent>
}
