/*
 * Hands removal of a startup parameter's stored entry to the gateway and returns the resulting
 * Boolean Observable unchanged.
 */
package de.elnovel.parken.handyparken.main.startup.domain

import de.elnovel.parken.handyparken.main.startup.data.StartupParamGateway
import de.elnovel.parken.handyparken.main.startup.model.StartupParam
import io.reactivex.rxjava3.core.Observable

class StartupParamRemoveUseCase(private val startupParamGateway: StartupParamGateway) {

    fun execute(startup: StartupParam): Observable<Boolean> {
        return startupParamGateway.remove(startup)
    }
}
