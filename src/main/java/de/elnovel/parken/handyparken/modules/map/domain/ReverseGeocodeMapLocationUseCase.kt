/*
 * Reverse-geocodes a GeoLocation through geocodeWithPsa. It copies the result's address, parkseite
 * and psa into a MapStateData. Any error becomes MapStateError, so the stream completes normally,
 * and the work subscribes on io.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.model.MapState
import de.elnovel.parken.handyparken.modules.map.model.MapStateData
import de.elnovel.parken.handyparken.modules.map.model.MapStateError

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class ReverseGeocodeMapLocationUseCase(
    private val geoLocationGateway: GeoLocationGateway
) {

    fun execute(location: GeoLocation): Observable<MapState> {
        // Unlike FetchAssignedParkscheinAutomatUseCase, a null psa is passed on inside
        // MapStateData instead of becoming a separate state.
        return geoLocationGateway.geocodeWithPsa(location).map<MapState> {
            MapStateData(
                address = it.location.address,
                parkseite = it.parkseite,
                parkscheinAutomat = it.psa
            )
        }.onErrorReturn {
            MapStateError(it)
        }.subscribeOn(Schedulers.io())
    }
}
