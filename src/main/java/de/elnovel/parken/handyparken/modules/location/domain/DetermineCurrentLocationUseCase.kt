/*
 * Streams the device location as GeoLocation values once location permission is granted, dropping
 * readings that are not accurate enough. execute picks the permission stream by checkSettings and
 * then switches to locationUpdates. That method timestamps each gateway update, filters it by
 * accuracy, maps it to GeoLocation and can add a 15 second timeout. A denied permission ends the
 * stream with a SecurityException.
 */
package de.elnovel.parken.handyparken.modules.location.domain

import de.elnovel.parken.handyparken.main.permissions.data.PermissionsGateway
import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Fixed accuracy limit used when highAccuracyWithTimeOut is false: readings worse than 500 m are
 * dropped.
 */
private const val LOCATION_ACCURACY_THRESHOLD_IN_METER = 500f
private const val LOCATION_HIGH_ACCURACY_TIMEOUT_IN_SECONDS = 15L

class DetermineCurrentLocationUseCase(
    private val permissionsGateway: PermissionsGateway,
    private val geoLocationGateway: GeoLocationGateway
) {
    fun execute(
        checkSettings: Boolean,
        highAccuracyWithTimeOut: Boolean = false,
        timeout: Boolean = false
    ): Observable<GeoLocation> {
        return (if (checkSettings) permissionsGateway.requestLocationPermissions() else permissionsGateway.onLocationPermissions()).flatMap { hasPermission ->
            if (hasPermission) {
                locationUpdates(highAccuracyWithTimeOut, timeout)
            } else {
                Observable.error(SecurityException("User denied ACCESS_COARSE_LOCATION / ACCESS_FINE_LOCATION permission"))
            }
        }.subscribeOn(Schedulers.io())
    }

    // required accuracy in meters, relaxed the longer the updates have been running
    private fun requiredAccuracy(elapsed: Long) = elapsed * 0.00266 + 30

    private fun locationUpdates(
        highAccuracyWithTimeOut: Boolean,
        timeout: Boolean
    ): Observable<GeoLocation> {
        // start is taken when permission is granted, not per update. timestamp() stamps updates in
        // milliseconds, so requiredAccuracy gives 30 m at 0 ms and about 70 m at 15000 ms.
        val start = System.currentTimeMillis()
        var res = geoLocationGateway.updates().timestamp()
            .filter {
                val requiredAccuracy = requiredAccuracy(it.time() - start)
                Timber.d("accurracy=${it.value().accuracy} requiredAccuracy=${requiredAccuracy} elapsed=${it.time() - start}")
                var filtered = it.value().accuracy > LOCATION_ACCURACY_THRESHOLD_IN_METER
                if (highAccuracyWithTimeOut) {
                    // In high accuracy mode the growing limit replaces the 500 m one, so a 50 m
                    // reading passes only after roughly 7500 ms (30 + 7500 × 0.00266 ≈ 50).
                    filtered = it.value().accuracy > requiredAccuracy
                }
                Timber.d("location update filtered=%s location=%s", filtered, it.value())
                !filtered
            }
            .map {
                it.value()
            }
            .map {
                Timber.d("emitting location=%s", it)
                GeoLocation(it.latitude, it.longitude, accuracy = it.accuracy)
            }
            .subscribeOn(Schedulers.io())

        if (highAccuracyWithTimeOut || timeout) {
            // timeout fails the stream with a TimeoutException if 15 seconds pass before the first
            // accepted location or between any two accepted locations.
            res = res.timeout(LOCATION_HIGH_ACCURACY_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .doOnError {
                }
        }

        return res
    }


    companion object {
        const val LOCATION_HIGH_ACCURACY_THRESHOLD_IN_METER = 70f
    }
}
