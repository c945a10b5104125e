/*
 * Assembles FetchTariffUseCase for Koin from six dependencies: location detection, the purchase
 * and tariff gateways, the user and vehicle local gateways, and the geolocation gateway. Each is
 * resolved from the given scope in turn and passed positionally to the constructor.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.account.data.UserLocalGateway
import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway
import de.elnovel.parken.handyparken.modules.location.domain.DetermineCurrentLocationUseCase
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffUseCase
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class FetchTariffUseCaseDefinition : Function2<Scope, DefinitionParameters, FetchTariffUseCase> {
    /**
     * Arguments are positional, so their order here must follow the constructor's parameter order.
     * A missing definition for any one type makes Koin throw before the use case exists.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters): FetchTariffUseCase {
        return FetchTariffUseCase(
                scope.get<DetermineCurrentLocationUseCase>(),
                scope.get<PurchaseGateway>(),
                scope.get<TariffAPIGateway>(),
                scope.get<UserLocalGateway>(),
                scope.get<GeoLocationGateway>(),
                scope.get<VehiclesLocalGateway>()
        )
    }
}
