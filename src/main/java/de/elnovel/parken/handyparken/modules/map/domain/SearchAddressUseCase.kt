/*
 * Turns a search query into address autocomplete states. An empty query yields an empty list at
 * once, without calling SearchGateway. Any other query returns the gateway's addresses together
 * with the query, on the io scheduler. Errors become SearchError with psa set to false.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import de.elnovel.parken.handyparken.modules.map.data.SearchGateway
import de.elnovel.parken.handyparken.modules.map.model.SearchError
import de.elnovel.parken.handyparken.modules.map.model.SearchState
import de.elnovel.parken.handyparken.modules.map.model.SearchStateAdressAutocomplete

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class SearchAddressUseCase(private val searchGateway: SearchGateway) {

    /**
     * lat and lng default to null and are handed to the gateway as they are.
     */
    fun execute(q: String, lat: Double? = null, lng: Double? = null): Observable<SearchState> {
        return when {
            // Only an exactly empty string counts here; a query of spaces still reaches the
            // gateway.
            q.isEmpty() -> Observable.just(SearchStateAdressAutocomplete(emptyList(), q))
            else -> searchGateway.searchAddress(q, lat, lng).map<SearchState> {
                SearchStateAdressAutocomplete(
                    addresses = it,
                    q = q
                )
            }.onErrorReturn {
                SearchError(
                    throwable = it,
                    psa = false
                )
            }.subscribeOn(Schedulers.io())
        }
    }
}
