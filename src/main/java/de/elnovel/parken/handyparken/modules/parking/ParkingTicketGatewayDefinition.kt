/*
 * Koin definition function that resolves a LocalStorageGateway from the scope and passes it to a
 * new ParkingTicketGateway; the definition parameters are ignored.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ParkingTicketGatewayDefinition : (Scope, DefinitionParameters) -> ParkingTicketGateway {
    override fun invoke(scope: Scope, params: DefinitionParameters): ParkingTicketGateway {
        val gateway: LocalStorageGateway = scope.get()
        return ParkingTicketGateway(gateway)
    }
}
