/*
 * Connects the flex parking tariff screen to its use cases once a view attaches. The
 * existing-ticket status and the fetched tariff are rendered on the view, and location warning
 * clicks open the warning dialog through the navigator. Each stream goes to bindUI together with
 * its handler.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.parking.domain.CheckExistingParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase

class FlexParkingTariffPresenter(
    override val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val fetchTariffUseCase: FetchTariffUseCase,
    private val checkExistingParkingTicketUseCase: CheckExistingParkingTicketUseCase,
    override val navigator: MainNavigator
) :
        ParkingTariffPresenter<FlexParkingTariffView>(isAuthenticatedUseCase, navigator) {

    /**
     * Calls the base attach first, then the three helpers that read view() or its click stream.
     */
    override fun attachView(view: FlexParkingTariffView) {
        super.attachView(view)
        checkCurrentFixParkingTicket()
        fetchTariff()
        handleLocationWarningButtonClick()
    }

    private fun checkCurrentFixParkingTicket() {
        bindUI(checkExistingParkingTicketUseCase.execute(true)) { status ->
            view().render(status)
        }
    }

    private fun fetchTariff() {
        bindUI(fetchTariffUseCase.execute(null)) { tariff ->
            view().render(tariff)
        }
    }

    private fun handleLocationWarningButtonClick() {
        // Drops clicks with both warning flags false, so the dialog opens only when a warning
        // applies. For example, neighbouring false with Anwohnerparken true still passes.
        bindUI(
                view().clicksLocationWarningButton()
                .filter { it.showAnwohnerparkenWarning || it.showNeighbouringWarning }
        ) {
            navigator.renderLocationWarningDialog(it.showNeighbouringWarning, it.showAnwohnerparkenWarning)
        }
    }

}
