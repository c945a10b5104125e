/*
 * Wraps each map type change from MapSettingsGateway in MapStateChangeMapType so it fits a
 * MapState stream, and subscribes on the io scheduler.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import de.elnovel.parken.handyparken.modules.map.data.MapSettingsGateway
import de.elnovel.parken.handyparken.modules.map.model.MapState
import de.elnovel.parken.handyparken.modules.map.model.MapStateChangeMapType

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class ListenToMapTypeChangesUseCase(private val mapSettingsGateway: MapSettingsGateway) {

    fun execute(): Observable<MapState> {
        // The explicit MapState type argument widens the result beyond the subtype. Errors from
        // the gateway pass through unhandled.
        return mapSettingsGateway.listenToMapTypeChanges().map<MapState> {
            MapStateChangeMapType(it)
        }.subscribeOn(Schedulers.io())
    }
}
