/*
 * Turns a query string into an observable of PSA autocomplete or error states, and calls the
 * gateway only when the query has text.
 */
package de.elnovel.parken.handyparken.modules.map.domain

import de.elnovel.parken.handyparken.modules.map.data.SearchGateway
import de.elnovel.parken.handyparken.modules.map.model.SearchError
import de.elnovel.parken.handyparken.modules.map.model.SearchState
import de.elnovel.parken.handyparken.modules.map.model.SearchStatePsaAutocomplete

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class SearchPsaUseCase(private val searchGateway: SearchGateway) {
    fun execute(q: String): Observable<SearchState> {
        // An empty query emits one result with an empty list at once, on the subscriber's thread,
        // without calling the gateway.
        return if (q.isEmpty()) {
            return Observable.just(SearchStatePsaAutocomplete(emptyList(), q))
        } else {
            // A gateway failure becomes a single SearchError item, so subscribers get a value
            // instead of an error signal; the request runs on the io scheduler.
            searchGateway.searchPsa(q)
                .map<SearchState> { SearchStatePsaAutocomplete(it, q) }
                .onErrorReturn { SearchError(it, true) }
                .subscribeOn(Schedulers.io())
        }
    }
}
