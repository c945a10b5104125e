/*
 * Supplies Koin with LoadActiveParkingTicketUseCase, combining the ticket gateway, the ticket API
 * gateway and the purchase gateway resolved from the scope.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.domain.LoadActiveParkingTicketUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class LoadActiveParkingTicketUseCaseDefinition :
        Function2<Scope, DefinitionParameters, LoadActiveParkingTicketUseCase> {
    /**
     * ParkingTicketGateway and ParkingTicketAPIGateway are requested as separate types. Each must
     * resolve in this scope, or Koin throws before construction.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): LoadActiveParkingTicketUseCase {
        return LoadActiveParkingTicketUseCase(
                scope.get<ParkingTicketGateway>(),
                scope.get<ParkingTicketAPIGateway>(),
                scope.get<PurchaseGateway>()
        )
    }
}
