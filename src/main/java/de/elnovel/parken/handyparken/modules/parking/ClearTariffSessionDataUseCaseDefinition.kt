/*
 * Supplies Koin with a ClearTariffSessionDataUseCase wired to the geolocation gateway, which it
 * resolves from the scope passed in at creation time.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.parking.domain.ClearTariffSessionDataUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ClearTariffSessionDataUseCaseDefinition :
        Function2<Scope, DefinitionParameters, ClearTariffSessionDataUseCase> {
    /**
     * Resolution fails with a Koin exception if the scope has no GeoLocationGateway definition.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): ClearTariffSessionDataUseCase {
        return ClearTariffSessionDataUseCase(
                scope.get<GeoLocationGateway>()
        )
    }
}
