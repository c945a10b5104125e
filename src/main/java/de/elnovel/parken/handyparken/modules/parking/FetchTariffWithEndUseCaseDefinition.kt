/*
 * Builds FetchTariffWithEndUseCase for Koin from scope lookups. It uses the same location,
 * purchase, tariff, geolocation and vehicle dependencies as FetchTariffUseCaseDefinition, drops
 * UserLocalGateway and adds IsAuthenticatedUseCase.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.domain.DetermineCurrentLocationUseCase
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffWithEndUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class FetchTariffWithEndUseCaseDefinition :
        Function2<Scope, DefinitionParameters, FetchTariffWithEndUseCase> {
    /**
     * IsAuthenticatedUseCase comes last here, and UserLocalGateway is absent. Keep this list
     * aligned with this constructor rather than copying the FetchTariffUseCase list.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): FetchTariffWithEndUseCase {
        return FetchTariffWithEndUseCase(
                scope.get<DetermineCurrentLocationUseCase>(),
                scope.get<PurchaseGateway>(),
                scope.get<TariffAPIGateway>(),
                scope.get<GeoLocationGateway>(),
                scope.get<VehiclesLocalGateway>(),
                scope.get<IsAuthenticatedUseCase>()
        )
    }
}
