/*
 * Koin definition function that wires a ParkingPresenter from five scope-resolved collaborators,
 * taken from the parking, location and history modules plus MainNavigator. Each dependency is
 * looked up by its declared type and handed to the constructor in the order it expects. The
 * definition parameters are not used.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.history.domain.SelectParkscheinUseCase
import de.elnovel.parken.handyparken.modules.location.domain.ResetPreferredLocationChangesUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.CustomerSurveyUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.ParkingStateUseCase
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ParkingPresenterDefinition : (Scope, DefinitionParameters) -> ParkingPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): ParkingPresenter {
        val psuc: ParkingStateUseCase = scope.get()
        val rplcuc: ResetPreferredLocationChangesUseCase = scope.get()
        val spuc: SelectParkscheinUseCase = scope.get()
        // CustomerSurveyUseCase is also resolved by the checkout presenter definition; whether
        // both get one instance depends on its Koin registration.
        val csuc: CustomerSurveyUseCase = scope.get()
        val navigator: MainNavigator = scope.get()
        return ParkingPresenter(
            psuc,
            rplcuc,
            spuc,
            csuc,
            navigator
        )
    }
}
