/*
 * Asks the backend for the client status of a given version and converts each response into an
 * AppStatus through the injected mapper, exposed as an Observable.
 */
package de.elnovel.parken.handyparken.main.startup.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.main.startup.model.AppStatus
import io.reactivex.rxjava3.core.Observable

class MobileClientAPIGateway(
    private val backendService: BackendService,
    private val mapper: MobileClientMapper
) {

    fun status(version: String): Observable<AppStatus> {
        return backendService.mobileClientStatus(version).map {
            mapper.map(it)
        }.toObservable()
    }
}
