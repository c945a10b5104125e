/*
 * Builds PreauthorizeUseCase for Koin from the purchase gateway, the vehicles local gateway and
 * PurchaseAPIGateway, resolved from the scope in that order.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.domain.PreauthorizeUseCase
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class PreauthorizeUseCaseDefinition : Function2<Scope, DefinitionParameters, PreauthorizeUseCase> {
    /**
     * PurchaseGateway and PurchaseAPIGateway are requested as distinct types, so each needs its
     * own definition in the scope.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): PreauthorizeUseCase {
        return PreauthorizeUseCase(
                scope.get<PurchaseGateway>(),
                scope.get<VehiclesLocalGateway>(),
                scope.get<PurchaseAPIGateway>()
        )
    }
}
