/*
 * Reports a geofence enter or exit to the backend for the two known radii, emitting true whatever
 * happens.
 */
package de.elnovel.parken.handyparken.modules.location.domain

import de.elnovel.parken.handyparken.common.rx.RxLog
import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parking.backend.dtos.v2.geo.GeoFenceRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.math.abs

const val GEOFENCE_RADIUS_30_M = 30.0f
const val GEOFENCE_RADIUS_30_M_ID = "GEOFENCE_30_M"
const val GEOFENCE_RADIUS_1000_M = 1000.0f
const val GEOFENCE_RADIUS_1000_M_ID = "GEOFENCE_1000_M"

class HandleGeoFenceUseCase(private val backendService: BackendService) {

    fun execute(radius: Float, enter: Boolean = true): Observable<Boolean> {
        // Radii match with a 0.01 tolerance, so 30.005 maps to GEOFENCE_30_M. Any other radius,
        // for example 500, returns true without a backend call.
        val geoFenceId =  when {
            abs(radius - GEOFENCE_RADIUS_30_M) < 0.01 -> GEOFENCE_RADIUS_30_M_ID
            abs(radius - GEOFENCE_RADIUS_1000_M) < 0.01 -> GEOFENCE_RADIUS_1000_M_ID
            else -> return Observable.just(true)
        }
        // Once the backend call completes, true is emitted; errors are also turned into true.
        return (if (enter) backendService.geoFenceEnter(GeoFenceRequest(geoFenceId)) else backendService.geoFenceExit(GeoFenceRequest(geoFenceId)))
            .andThen(Observable.just(true))
            .doOnNext(RxLog.log())
            .onErrorReturn { true }
            .subscribeOn(Schedulers.io())
    }

}
