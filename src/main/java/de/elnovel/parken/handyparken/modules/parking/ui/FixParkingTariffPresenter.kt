/*
 * Drives a fixed-tariff parking screen by binding each view event stream through bindUI to a use
 * case and rendering the result on the view. A shared currentDuration holds the latest minute
 * value. Typed duration changes and increase/decrease steps both write it, and the step streams
 * read it to compute the next step. attachView must run first so view() is available. It then
 * checks for an existing ticket and starts every subscription.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.parking.domain.CheckExistingParkingTicketUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.DetermineNextDurationStepUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.DurationStep
import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffUseCase
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateAuthenticationRequired
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateDurationSelection
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateDurationUpdate
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase

import java.util.concurrent.TimeUnit

class FixParkingTariffPresenter(
    override val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val fetchTariffUseCase: FetchTariffUseCase,
    private val checkExistingParkingTicketUseCase: CheckExistingParkingTicketUseCase,
    private val nextDurationStepUseCase: DetermineNextDurationStepUseCase,
    override val navigator: MainNavigator
) : ParkingTariffPresenter<FixParkingTariffView>(isAuthenticatedUseCase, navigator) {
    private val INITIAL_PARKING_DURATION = 5L // duration (in minutes) emitted before the first user change
    /**
     * Written by the debounced tariff stream and both step streams, which can run on different
     * threads. It starts at the use case minimum, but fetchTariff's initial item of 5 overwrites
     * it as soon as that stream subscribes.
     */
    @Volatile
    private var currentDuration: Long = fetchTariffUseCase.MIN_PARKING_DURATION_IN_MINUTES

    private fun fetchTariff() =
        bindUI(
            view().durationChanges()
                .debounce(300, TimeUnit.MILLISECONDS)
                .startWithItem(INITIAL_PARKING_DURATION)
                .doOnNext {
                    currentDuration = it
                }
                .switchMap {
                    fetchTariffUseCase.execute(it)
                },
            { view().render(it) }
        )

    private fun handleClicksDurationSelect() = bindUI(
        view().clicksDurationSelection()
            .flatMap {
                // Each click triggers one authentication check. Authenticated users get the
                // duration selection state, and others get the authentication-required state.
                isAuthenticatedUseCase.execute()
            }
            .map { userIsAuthenticated ->
                if (userIsAuthenticated) {
                    ParkingTariffStateDurationSelection
                } else {
                    ParkingTariffStateAuthenticationRequired
                }
            },
        { view().render(it) }
    )

    private fun handleDurationChangesClicks() {
        bindUI(
            view().clicksIncreaseDuration()
                .flatMap {
                    // The returned step replaces currentDuration, so repeated clicks walk on from
                    // the latest value. Long is narrowed to Int for the use case.
                    nextDurationStepUseCase.execute(DurationStep.NEXT, currentDuration.toInt())
                }
                .doOnNext {
                    currentDuration = it.toLong()
                }
                .map { duration ->
                    ParkingTariffStateDurationUpdate(duration)
                },
            { view().render(it) }
        )

        bindUI(
            view().clicksDecreaseDuration()
                .flatMap {
                    nextDurationStepUseCase.execute(DurationStep.PREVIOUS, currentDuration.toInt())
                }
                .doOnNext {
                    currentDuration = it.toLong()
                }
                .map { duration ->
                    ParkingTariffStateDurationUpdate(duration)
                },
            { view().render(it) }
        )
    }

    private fun handleLocationWarningButtonClick() {
        bindUI(
            view().clicksLocationWarningButton()
                .filter {
                    it.showNeighbouringWarning || it.showAnwohnerparkenWarning
                },
            {
                navigator.renderLocationWarningDialog(
                    it.showNeighbouringWarning,
                    it.showAnwohnerparkenWarning
                )
            }
        )
    }

    fun checkCurrentFixParkingTicket() = bindUI(
        checkExistingParkingTicketUseCase.execute(false),
        { view().render(it) }
    )

    override fun attachView(view: FixParkingTariffView) {
        super.attachView(view)
        // The ticket check starts before the tariff stream, whose start item seeds
        // currentDuration.
        checkCurrentFixParkingTicket()
        fetchTariff()
        handleDurationChangesClicks()
        handleClicksDurationSelect()
        handleLocationWarningButtonClick()
    }
}
