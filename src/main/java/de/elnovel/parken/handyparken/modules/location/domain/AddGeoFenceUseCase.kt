/*
 * Registers a geofence around a point once location permission is reported, running on the io
 * scheduler, and emits true in every branch. A granted permission leads to GeoFenceGateway.create;
 * a denied one only logs a warning.
 */
package de.elnovel.parken.handyparken.modules.location.domain

import android.content.Context
import de.elnovel.parken.handyparken.main.permissions.data.PermissionsGateway
import de.elnovel.parken.handyparken.modules.location.data.GeoFenceGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class AddGeoFenceUseCase(
    private val permissionsGateway: PermissionsGateway,
    private val geoFenceGateway: GeoFenceGateway
) {

    fun execute(
        context: Context,
        lat: Double,
        lng: Double,
        radius: Float
    ): Observable<Boolean> {
        return permissionsGateway.onLocationPermissions()
            .flatMap { hasPermission ->
                if (hasPermission) {
                    // Errors from creating the geofence are logged and replaced by true, so
                    // callers receive the same value as on success.
                    geoFenceGateway.create(context, lat, lng, radius).onErrorReturn { e ->
                        Timber.e(e, "geofence add error")
                        true
                    }
                } else {
                    Timber.w(SecurityException("User denied ACCESS_COARSE_LOCATION / ACCESS_FINE_LOCATION permission"))
                    Observable.just(true)
                }
            }
            .subscribeOn(Schedulers.io())

    }
}
