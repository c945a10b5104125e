package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A constructor definition for a parking tariff API gateway to the backend service part.
 * This object implements a [Function] that returns a new instance of [TariffAPIGateway].
 */
internal object TariffAPIGatewayDefinition : (Scope, DefinitionParameters) -> TariffAPIGateway {
    /**
     * The mapper comes first and the backend service second. Both are resolved from the scope on
     * each call, and parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TariffAPIGateway {
        return TariffAPIGateway(scope.get<TariffMapper>(), scope.get<BackendService>())
    }
}
