/*
 * Gates the parking-ticket checkout behind an authentication check. Once a view attaches, each
 * debounced start-checkout click queries IsAuthenticatedUseCase. A true result runs the given
 * action, which here opens the checkout through the navigator. A false result renders the
 * authentication-required state on the view.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateAuthenticationRequired
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

abstract class ParkingTariffPresenter<T: ParkingTariffView>(open val isAuthenticatedUseCase: IsAuthenticatedUseCase, open val navigator: MainNavigator): BasePresenter<T>() {

    /**
     *  Starte den Checkout-Prozess (wenn authentifiziert)
     */
    private fun handleStartCheckout() {

        // Debounce emits only after 250 ms without a further click, so taps at 0 and 100 ms
        // produce one emission at about 350 ms.
        val observable = view().clicksStartCheckout()
                .debounce(250, TimeUnit.MILLISECONDS)
        ensureAuthenticatedUser(observable) {
            navigator.renderParkingTicketCheckout()
        }
    }

    /**
     * Wird verwendet um abzufragen
     * ob ein Benutzer authentifiziert ist
     */
    fun ensureAuthenticatedUser(observable: Observable<Unit>, authenticate: () -> Unit) {
        bindUI(
                observable.flatMap {
                    isAuthenticatedUseCase.execute()
                },
                onNext = { authenticated ->
                    if (authenticated) {
                        authenticate()
                    } else {
                        view().render(ParkingTariffStateAuthenticationRequired)
                    }
                })
    }

    override fun attachView(view: T) {
        super.attachView(view)
        handleStartCheckout()
    }
}
