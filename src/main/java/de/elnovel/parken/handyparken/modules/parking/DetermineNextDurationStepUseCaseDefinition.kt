/*
 * Koin definition that builds DetermineNextDurationStepUseCase around the PurchaseGateway found in
 * the scope.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.domain.DetermineNextDurationStepUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class DetermineNextDurationStepUseCaseDefinition :
        Function2<Scope, DefinitionParameters, DetermineNextDurationStepUseCase> {
    /**
     * The gateway is looked up on every invoke, so the use case gets whatever the scope returns
     * for PurchaseGateway at that moment.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): DetermineNextDurationStepUseCase {
        return DetermineNextDurationStepUseCase(
                scope.get<PurchaseGateway>()
        )
    }
}
