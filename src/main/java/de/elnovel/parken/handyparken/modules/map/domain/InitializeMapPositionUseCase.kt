/*
 * Finds the starting map position. It tries the stored preferred location first and falls back to
 * the device location. An error is turned into an invalid location, and filter then drops it. In
 * that case the stream completes empty instead of failing. Results are delivered on the main
 * thread.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.domain.DetermineCurrentLocationUseCase
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * If no valid location is emitted within 15,000 ms, timeout ends the stream with a
 * TimeoutException.
 */
private const val GPS_ERROR_MESSAGE_TIMEOUT_IN_MS = 15_000L

class InitializeMapPositionUseCase(
    private val locationUseCase: DetermineCurrentLocationUseCase,
    private val gateway: GeoLocationGateway
) {

    fun execute(): Observable<GeoLocation> {
        // The device location is requested only when the preferred-location source completes
        // without emitting anything.
        return gateway.loadPreferredLocation()
            .switchIfEmpty((locationUseCase.execute(false)))
            .onErrorResumeNext { Observable.just(GeoLocation.createInvalidLocation()) }
            .filter { !it.isInvalid() }
            .timeout(GPS_ERROR_MESSAGE_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }
}
