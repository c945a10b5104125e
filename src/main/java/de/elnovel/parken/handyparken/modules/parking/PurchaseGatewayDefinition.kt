package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A constructor definition for a parking ticket purchase gateway.
 * This object implements a [Function] that returns a new instance of [PurchaseGateway].
 */
internal object PurchaseGatewayDefinition : (Scope, DefinitionParameters) -> PurchaseGateway {
    /**
     * Builds a new PurchaseGateway on every call without dependencies; the scope and parameters
     * are never read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchaseGateway {
        return PurchaseGateway()
    }
}
