/*
 * Passes a startup parameter to the gateway and returns its Observable, which reports whether that
 * parameter's storage key is present.
 */
package de.elnovel.parken.handyparken.main.startup.domain

import de.elnovel.parken.handyparken.main.startup.data.StartupParamGateway
import de.elnovel.parken.handyparken.main.startup.model.StartupParam
import io.reactivex.rxjava3.core.Observable

class StartupParamExistsUseCase(private val startupParamGateway: StartupParamGateway) {

    fun execute(startup: StartupParam): Observable<Boolean> {
        return startupParamGateway.exists(startup)
    }
}
