/*
 * Fetches ticket machines around a coordinate, but skips the gateway call when the point lies
 * within MAX_DISTANCE of the last point that was fetched successfully. The cached list and last
 * are written together inside map, and only after a successful response. clearLastLocation forces
 * the next execute to fetch again. Gateway errors become MapStateError instead of ending the
 * stream with an error.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import android.location.Location

import de.elnovel.parken.handyparken.modules.map.data.ParkscheinAutomatenAPIGateway
import de.elnovel.parken.handyparken.modules.map.model.MapState
import de.elnovel.parken.handyparken.modules.map.model.MapStateData
import de.elnovel.parken.handyparken.modules.map.model.MapStateError
import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Location.distanceTo returns metres, so this is a 300 m radius. Because the check is a strict
 * less-than, a point 250 m away is served without a request, while a point 300 m away triggers a
 * new fetch.
 */
private const val MAX_DISTANCE = 300f

class FetchParkscheinAutomatenUseCase(private val parkscheinAutomatenAPIGateway: ParkscheinAutomatenAPIGateway) {

    private var parkscheinAutomaten: List<ParkscheinAutomat>? = null
    /**
     * Null until the first successful fetch, so the first execute always goes to the gateway.
     */
    private var last: Location? = null

    private fun isNewLocationInFetchedArea(latitude: Double, longitude: Double): Boolean {
        val loc = last?.let {
            val location = Location("loc")
            location.latitude = latitude
            location.longitude = longitude
            it.distanceTo(location) < MAX_DISTANCE
        } ?: false
        return loc
    }

    fun clearLastLocation() {
        last = null
    }

    fun execute(latitude: Double, longitude: Double): Observable<MapState> {
        return if (isNewLocationInFetchedArea(latitude, longitude)) {
            // No request is made for a point inside the area. The emitted MapStateData is built
            // with default arguments only and carries no parkscheinAutomaten.
            Observable.just(MapStateData())
        } else {
            parkscheinAutomatenAPIGateway.fetchParkscheinAutomaten(latitude, longitude).map<MapState> {
                parkscheinAutomaten = it
                // A failed fetch leaves last unchanged, so retrying at the same far-off spot makes
                // another request.
                last = Location("last").apply {
                    this.latitude = latitude
                    this.longitude = longitude
                }
                MapStateData(parkscheinAutomaten = it)
            }.onErrorReturn { MapStateError(it) }.subscribeOn(Schedulers.io())
        }
    }
}
