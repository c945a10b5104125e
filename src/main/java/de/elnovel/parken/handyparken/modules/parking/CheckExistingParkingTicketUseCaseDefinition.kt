/*
 * Builds a CheckExistingParkingTicketUseCase for Koin. It pulls its two collaborators, the ticket
 * API gateway and the authentication check, out of the resolving scope.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.domain.CheckExistingParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CheckExistingParkingTicketUseCaseDefinition :
        Function2<Scope, DefinitionParameters, CheckExistingParkingTicketUseCase> {
    /**
     * Koin's get throws when the scope has no definition for a type, so both dependencies must be
     * registered before this runs.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): CheckExistingParkingTicketUseCase {
        return CheckExistingParkingTicketUseCase(
                scope.get<ParkingTicketAPIGateway>(),
                scope.get<IsAuthenticatedUseCase>()
        )
    }
}
