/*
 * Creates the customer survey gateway for Koin, backing it with whatever BackendService the
 * calling scope resolves.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.parking.data.CustomerSurveyGateway

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CustomerSurveyGatewayDefinition : Function2<Scope, DefinitionParameters, CustomerSurveyGateway> {
    /**
     * If the gateway's constructor changes, this call must be updated to match it.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): CustomerSurveyGateway {
        return CustomerSurveyGateway(
                scope.get<BackendService>()
        )
    }
}
