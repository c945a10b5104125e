/*
 * Creates ParkingTicketAPIGateway for Koin by combining BackendService, ParkingTicketMapper and
 * CheckLocalTicketUseCase from the scope.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketMapper
import de.elnovel.parken.handyparken.modules.parking.domain.CheckLocalTicketUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ParkingTicketAPIGatewayDefinition : Function2<Scope, DefinitionParameters, ParkingTicketAPIGateway> {
    /**
     * This gateway takes a domain use case as a dependency. CheckLocalTicketUseCase must therefore
     * resolve without requiring ParkingTicketAPIGateway itself, or resolution would recurse.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): ParkingTicketAPIGateway {
        return ParkingTicketAPIGateway(
                scope.get<BackendService>(),
                scope.get<ParkingTicketMapper>(),
                scope.get<CheckLocalTicketUseCase>()
        )
    }
}
