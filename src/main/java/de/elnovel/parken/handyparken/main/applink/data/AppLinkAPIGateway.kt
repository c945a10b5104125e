/*
 * Requests the backend's links, converts the response with AppLinkMapper, and exposes the
 * resulting AppLink list as an Observable.
 */
package de.elnovel.parken.handyparken.main.applink.data

import de.elnovel.parken.handyparken.main.applink.model.AppLink
import de.elnovel.parken.handyparken.main.http.BackendService
import io.reactivex.rxjava3.core.Observable

class AppLinkAPIGateway(private val service: BackendService, private val mapper: AppLinkMapper) {
    fun fetch(): Observable<List<AppLink>> {
        return service.htmlLinks()
            .map(mapper::map)
            .toObservable()
    }
}
