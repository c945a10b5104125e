/*
 * Koin definition function producing a ParkingTicketCheckoutPresenter from purchase, preauthorize,
 * push-registration, navigation and customer-survey dependencies resolved from the scope.
 * Arguments are passed positionally, with the navigator fourth and CustomerSurveyUseCase last, so
 * their order must follow the constructor's parameter list. Definition parameters are unused.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.push.domain.RegisterUserDeviceForPushNotificationsUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.CustomerSurveyUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.PreauthorizeUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.PurchaseUseCase
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingTicketCheckoutPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ParkingTicketCheckoutPresenterDefinition : (Scope, DefinitionParameters) -> ParkingTicketCheckoutPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): ParkingTicketCheckoutPresenter {
        val puc: PurchaseUseCase = scope.get()
        val preauthorizeUseCase: PreauthorizeUseCase = scope.get()
        // Comes from the main push package, so its binding must be visible from this scope too.
        val rudfpnuc: RegisterUserDeviceForPushNotificationsUseCase = scope.get()
        val navigator: MainNavigator = scope.get()
        val csuc: CustomerSurveyUseCase = scope.get()
        return ParkingTicketCheckoutPresenter(
            puc, preauthorizeUseCase, rudfpnuc, navigator, csuc
        )
    }
}
