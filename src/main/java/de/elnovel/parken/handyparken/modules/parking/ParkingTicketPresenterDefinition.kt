/*
 * Koin definition function wiring a ParkingTicketPresenter from the scope's
 * LoadActiveParkingTicketUseCase, MainNavigator and StopActiveParkingTicketUseCase, ignoring the
 * definition parameters.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.parking.domain.LoadActiveParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.StopActiveParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingTicketPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ParkingTicketPresenterDefinition : (Scope, DefinitionParameters) -> ParkingTicketPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): ParkingTicketPresenter {
        val laptuc: LoadActiveParkingTicketUseCase = scope.get()
        val navigator: MainNavigator = scope.get()
        val saptuc: StopActiveParkingTicketUseCase = scope.get()
        // The navigator sits between the two use cases here, matching the constructor's parameter
        // order rather than the order of the lookups above.
        return ParkingTicketPresenter(
            laptuc,
            navigator,
            saptuc
        )
    }
}
