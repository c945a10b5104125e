/*
 * Contract the presenter uses to read map-ready and button-tap events and to push states.
 */
package de.elnovel.parken.handyparken.modules.map.ui.infomap

import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarState
import io.reactivex.rxjava3.core.Observable

interface InfoMapView {
    fun clicksFindMyCar(): Observable<Unit>
    fun onReady(): Observable<Any>
    fun render(state: FindMyCarState)
}
