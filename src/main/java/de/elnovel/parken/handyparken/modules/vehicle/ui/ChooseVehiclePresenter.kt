/*
 * Drives a screen's vehicle section. On attach, and again on every session change, it checks
 * authentication, then fetches vehicles or shows a hint. It also wires the login, retry, add and
 * vehicle-selection clicks to rendering or navigation. Each stream renders through its own bindUI
 * subscription, so states from different streams can interleave.
 */
package de.elnovel.parken.handyparken.modules.vehicle.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.SessionChangedUseCase
import de.elnovel.parken.handyparken.modules.vehicle.domain.FetchVehiclesUseCase
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateAuthenticationHint
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateAuthenticationRequired

import io.reactivex.rxjava3.core.Observable

class ChooseVehiclePresenter(
    val sessionChangedUseCase: SessionChangedUseCase,
    val fetchVehiclesUseCase: FetchVehiclesUseCase,
    val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    val navigator: MainNavigator
) : BasePresenter<ChooseVehicleView>() {

    private fun getVehicle() {
        bindUI(
            isAuthenticatedUseCase.execute().flatMap {
                // The flag is true, so vehicles are fetched. When it is false, the fetch use case
                // is skipped and the hint state is emitted once.
                if (it) {
                    fetchVehiclesUseCase.execute()
                }
                else {
                    Observable.just(FetchVehicleStateAuthenticationHint)
                }
            },
            onNext = { view().render(it) }
        )
    }

    private fun handleAdd() {
        bindUI(
            view().clicksAdd(), onNext = {
                navigator.renderVehiclesProfileScreen()
            }
        )
    }

    private fun handleLogin() {
        // A login click does no navigation here and only renders the authentication-required
        // state.
        bindUI(
            view().loginClick(), onNext = { view().render(FetchVehicleStateAuthenticationRequired) }
        )
    }

    private fun handleRetry() {
        bindUI(
            view().clicksRetry().flatMap { fetchVehiclesUseCase.execute() },
            onNext = { view().render(it) }
        )
    }

    /**
     * Choosing a vehicle happens in the separate dialog screen, not on this view.
     */
    private fun handleSelectVehicleClick() {
        bindUI(view().selectVehicleClick(), onNext = {
            navigator.renderChooseVehicleDialog()
        })
    }

    private fun handleUserAccountChanges() {
        // A session change re-reads authentication and branches the same way getVehicle does.
        // flatMap keeps older inner streams alive, so a fetch started under an earlier session can
        // still render after a newer session's hint.
        bindUI(
            sessionChangedUseCase.execute().flatMap { isAuthenticatedUseCase.execute() }
                .flatMap {
                    if (it) {
                        fetchVehiclesUseCase.execute()
                    }
                    else {
                        Observable.just(FetchVehicleStateAuthenticationHint)
                    }
                },
            onNext = { view().render(it) })
    }

    override fun attachView(view: ChooseVehicleView) {
        super.attachView(view)
        getVehicle()
        handleLogin()
        handleRetry()
        handleAdd()
        handleUserAccountChanges()
        handleSelectVehicleClick()
    }
}
