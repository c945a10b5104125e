/*
 * Turns a Standort into a SearchState by asking GeoLocationGateway to geocode its coordinates with
 * a psa. A result that carries a psa becomes SearchStateSet for that Standort. A missing psa or
 * any error becomes SearchStateNoPsa, so the stream never ends with an error from this step. The
 * work subscribes on the io scheduler.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.model.SearchState
import de.elnovel.parken.handyparken.modules.map.model.SearchStateNoPsa
import de.elnovel.parken.handyparken.modules.map.model.SearchStateSet
import de.elnovel.parken.handyparken.modules.map.model.Standort

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import timber.log.Timber

class FetchAssignedParkscheinAutomatUseCase(
    private val geoLocationGateway: GeoLocationGateway
) {
    fun execute(standort: Standort): Observable<SearchState> {
        val geoLocation = GeoLocation(
            latitude = standort.lat,
            longitude = standort.lng
        )
        // A null psa and an upstream error both end in SearchStateNoPsa, so callers can tell them
        // apart only through the log written below.
        return geoLocationGateway.geocodeWithPsa(geoLocation).map {
            it.psa?.let { psa ->
                SearchStateSet(psa, standort)
            } ?: SearchStateNoPsa
        }.onErrorReturn {
            Timber.e(it, "psa resolution failed.")
            SearchStateNoPsa
        }.subscribeOn(Schedulers.io())
    }
}
