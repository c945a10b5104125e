/*
 * Koin definition function building a FlexParkingTariffPresenter from four scope-resolved
 * dependencies. These are the same ones the fix-tariff presenter definition uses, minus
 * DetermineNextDurationStepUseCase. Definition parameters are ignored.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.parking.domain.CheckExistingParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffUseCase
import de.elnovel.parken.handyparken.modules.parking.ui.FlexParkingTariffPresenter
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FlexParkingTariffPresenterDefinition : (Scope, DefinitionParameters) -> FlexParkingTariffPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): FlexParkingTariffPresenter {
        // Lookups run in declaration order, and a missing binding for any of these types makes
        // get() throw, so the presenter is never built with only some of its dependencies.
        val iauc: IsAuthenticatedUseCase = scope.get()
        val ftuc: FetchTariffUseCase = scope.get()
        val ceptuc: CheckExistingParkingTicketUseCase = scope.get()
        val navigator: MainNavigator = scope.get()
        return FlexParkingTariffPresenter(
            iauc,
            ftuc,
            ceptuc,
            navigator
        )
    }
}
