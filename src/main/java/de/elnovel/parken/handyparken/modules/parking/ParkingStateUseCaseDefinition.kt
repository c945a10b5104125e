/*
 * Builds ParkingStateUseCase for Koin from the ticket gateway, the ticket API gateway, the
 * authentication check and PurchaseUseCase, all resolved from the scope.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.domain.ParkingStateUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.PurchaseUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ParkingStateUseCaseDefinition : Function2<Scope, DefinitionParameters, ParkingStateUseCase> {
    /**
     * If PurchaseUseCase is registered through PurchaseUseCaseDefinition, resolving it here
     * triggers that definition's eight lookups. A failure in any of them surfaces from this call.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): ParkingStateUseCase {
        return ParkingStateUseCase(
                scope.get<ParkingTicketGateway>(),
                scope.get<ParkingTicketAPIGateway>(),
                scope.get<IsAuthenticatedUseCase>(),
                scope.get<PurchaseUseCase>()
        )
    }
}
