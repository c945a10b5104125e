/*
 * Koin definition function that assembles a FixParkingTariffPresenter from five dependencies taken
 * out of the scope it is invoked with. IsAuthenticatedUseCase, FetchTariffUseCase,
 * CheckExistingParkingTicketUseCase, DetermineNextDurationStepUseCase and MainNavigator are each
 * resolved by type and then passed positionally to the constructor. The definition parameters go
 * unused.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.parking.domain.CheckExistingParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.DetermineNextDurationStepUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffUseCase
import de.elnovel.parken.handyparken.modules.parking.ui.FixParkingTariffPresenter
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FixParkingTariffPresenterDefinition : (Scope, DefinitionParameters) -> FixParkingTariffPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): FixParkingTariffPresenter {
        // Each declared type drives the type inference of get(); without it the lookup has no
        // target type.
        val iauc: IsAuthenticatedUseCase = scope.get()
        val ftuc: FetchTariffUseCase = scope.get()
        val ceptuc: CheckExistingParkingTicketUseCase = scope.get()
        val dndsuc: DetermineNextDurationStepUseCase = scope.get()
        val navigator: MainNavigator = scope.get()
        return FixParkingTariffPresenter(
            iauc,
            ftuc,
            ceptuc,
            dndsuc,
            navigator
        )
    }
}
