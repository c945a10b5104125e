/*
 * Holds the chosen map type and broadcasts each change. Because a BehaviorSubject backs it, a new
 * listener gets the latest saved type at once, but receives nothing until saveMapType has been
 * called for the first time.
 */
package de.elnovel.parken.handyparken.modules.map.data

import de.elnovel.parken.handyparken.modules.map.model.MapType

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class MapSettingsGateway {

    private val mapTypeSubject: BehaviorSubject<MapType> = BehaviorSubject.create()
    private var mapType: MapType = MapType.NORMAL

    fun listenToMapTypeChanges(): Observable<MapType> {
        return mapTypeSubject.serialize()
    }

    fun saveMapType(mapType: MapType) {
        this.mapType = mapType
        mapTypeSubject.onNext(mapType)
    }
}
