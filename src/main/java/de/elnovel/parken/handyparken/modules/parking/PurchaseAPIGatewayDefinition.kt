package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketMapper
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A constructor definition for a parking ticket purchase API gateway to the backend service part.
 * This object implements a [Function] that returns a new instance of [PurchaseAPIGateway].
 */
internal object PurchaseAPIGatewayDefinition : (Scope, DefinitionParameters) -> PurchaseAPIGateway {
    /**
     * Parameters are ignored. All three dependencies are resolved from the scope at call time, so
     * each must be registered there, or Koin's get throws.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchaseAPIGateway {
        return PurchaseAPIGateway(scope.get<BackendService>(), scope.get<ParkingTicketMapper>(), scope.get<VehicleMapper>())
    }
}
