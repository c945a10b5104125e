/*
 * Koin definition function that resolves a CustomerSurveyGateway from the given scope and hands it
 * to a new CustomerSurveyUseCase; the definition parameters are never read.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.data.CustomerSurveyGateway
import de.elnovel.parken.handyparken.modules.parking.domain.CustomerSurveyUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CustomerSurveyUseCaseDefinition : (Scope, DefinitionParameters) -> CustomerSurveyUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): CustomerSurveyUseCase {
        // The explicit type is what tells get() which binding to look up.
        val gateway: CustomerSurveyGateway = scope.get()
        return CustomerSurveyUseCase(gateway)
    }
}
