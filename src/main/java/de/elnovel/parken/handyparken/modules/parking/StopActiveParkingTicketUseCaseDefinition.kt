/*
 * Koin definition function building a StopActiveParkingTicketUseCase from the local-storage-backed
 * ParkingTicketGateway, the ParkingTicketAPIGateway, a RemoveAllGeoFencesUseCase and the
 * ActivityGateway, all resolved from the scope. ParkingTicketGatewayDefinition constructs the
 * first of these types. The resulting use case is itself one of the dependencies that
 * ParkingTicketPresenterDefinition resolves.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.main.data.ActivityGateway
import de.elnovel.parken.handyparken.modules.location.domain.RemoveAllGeoFencesUseCase
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.domain.StopActiveParkingTicketUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StopActiveParkingTicketUseCaseDefinition : (Scope, DefinitionParameters) -> StopActiveParkingTicketUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): StopActiveParkingTicketUseCase {
        val gateway: ParkingTicketGateway = scope.get()
        val apiGateway: ParkingTicketAPIGateway = scope.get()
        val ragfuc: RemoveAllGeoFencesUseCase = scope.get()
        val activityGateway: ActivityGateway = scope.get()

        return StopActiveParkingTicketUseCase(gateway, apiGateway, ragfuc, activityGateway)
    }
}
