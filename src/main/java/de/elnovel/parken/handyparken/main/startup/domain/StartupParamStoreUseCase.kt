/*
 * Persists a startup parameter through the gateway on the IO scheduler and emits the parameter
 * itself once it is stored.
 */
package de.elnovel.parken.handyparken.main.startup.domain

import de.elnovel.parken.handyparken.main.startup.data.StartupParamGateway
import de.elnovel.parken.handyparken.main.startup.model.StartupParam
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class StartupParamStoreUseCase(private val startupParamGateway: StartupParamGateway) {

    fun execute(startup: StartupParam): Observable<StartupParam> {

        return startupParamGateway.store(startup)
            .onErrorReturn {
                Timber.w(it, "persisting of app startup failed")
                startup
            }.subscribeOn(
                Schedulers.io()
            )
    }
}
