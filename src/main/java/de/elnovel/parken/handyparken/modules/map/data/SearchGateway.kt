/*
 * Runs backend searches for addresses and for automaten on the IO scheduler and maps the results
 * to Standort and ParkscheinAutomat models. lat and lng are optional and are passed to the geo
 * search as given.
 */
package de.elnovel.parken.handyparken.modules.map.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat
import de.elnovel.parken.handyparken.modules.map.model.Standort

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import timber.log.Timber

class SearchGateway(private val backendService: BackendService,
                    private val psaMapper: PsaMapper,
                    private val standortMapper: StandortMapper) {

    fun searchAddress(q: String, lat: Double? = null, lng: Double? = null): Observable<List<Standort>> {
        return backendService.geoSearch(q, lat, lng).map {
            Timber.d("search address: %s", q)
            // result must be present, so a response without it throws here and subscribers receive
            // that as an error.
            standortMapper.mapSearchStandort(it.result!!)
        }.subscribeOn(Schedulers.io()).toObservable()
    }
    fun searchPsa(q: String): Observable<List<ParkscheinAutomat>> {
        return backendService.parkscheinAutomatenSearch(q).map {
            Timber.d("search psa: %s", q)
            // A null automaten list in the response produces an empty search result.
            psaMapper.map(it.parkscheinAutomaten)
        }.subscribeOn(Schedulers.io()).toObservable()
    }
}
