/*
 * Saves the chosen map type and returns it as a one-item Observable.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import de.elnovel.parken.handyparken.modules.map.data.MapSettingsGateway
import de.elnovel.parken.handyparken.modules.map.model.MapType

import io.reactivex.rxjava3.core.Observable

class SaveMapTypeChangesUseCase(
    private val mapSettingsGateway: MapSettingsGateway
) {

    fun execute(mapType: MapType) : Observable<MapType>{
        // The save runs on the caller's thread as soon as execute is called, before any
        // subscription and whether or not anyone subscribes.
        mapSettingsGateway.saveMapType(mapType)
        return Observable.just(mapType)
    }
}
