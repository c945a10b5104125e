/*
 * Drives the profile screen by tracking whether the user is logged in and turning view clicks into
 * navigation or into ProfileState values for the view. attachView wires every stream through
 * bindUI, starting with the login-state stream, whose latest value is kept in loggedin. The
 * vehicles and payment-methods handlers read that field through checkLogin, so they route to login
 * until a logged-in state has been seen.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.account.domain.LoadUsernameUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.RemoteLogoutUserUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.SessionChangedUseCase
import de.elnovel.parken.handyparken.modules.profil.model.ProfileStateLogin
import de.elnovel.parken.handyparken.modules.profil.model.ProfileStateLoginStateChanged
import de.elnovel.parken.handyparken.modules.profil.model.ProfileStatePaymentMethodsRequested

import io.reactivex.rxjava3.core.Observable

import kotlin.Unit

class ProfilePresenter(private val isAuthenticatedUseCase: IsAuthenticatedUseCase,
                        private val remoteLogoutUserUseCase: RemoteLogoutUserUseCase,
                        private val sessionChangedUseCase: SessionChangedUseCase,
                        private val navigator: MainNavigator,
                        private val loadUsernameUseCase: LoadUsernameUseCase)
    : BasePresenter<ProfileView>() {

    /**
     * Mirrors the last rendered login state and stays false until the first one arrives.
     */
    private var loggedin: Boolean = false


    private fun checkAuthenticatedUser() {
        // The current auth value is emitted first via startWith, then queried again on every
        // session change. distinctUntilChanged drops repeats, so true, true, false yields only
        // true then false, and the username is loaded once per login.
        bindUI(sessionChangedUseCase.execute()
                .flatMap {
                    isAuthenticatedUseCase.execute()
                }
                .startWith(isAuthenticatedUseCase.execute())
                .distinctUntilChanged()
                .flatMap { loggedin ->
                    if (loggedin) {
                        loadUsernameUseCase.execute().map {
                            ProfileStateLoginStateChanged(
                                    loggedin = loggedin,
                                    userName = it
                            )
                        }
                    } else {
                        Observable.just(ProfileStateLoginStateChanged(
                                loggedin = loggedin
                        ))
                    }
                }
        ) { state ->
            loggedin = state.loggedin
            view().render(state)
        }
    }

    /**
     * Returns true when logged in. Otherwise it asks the view for the login flow and returns
     * false, so the caller skips its navigation.
     */
    private fun checkLogin(): Boolean {
        return when {
            !loggedin -> {
                view().render(ProfileStateLogin)
                false
            }
            else -> true
        }
    }

    /**
     * Personal data and privacy navigate directly, while vehicles and payment methods first pass
     * checkLogin.
     */
    private fun handleDetailsLinks() {
        bindUI(view().clicksPersonalData()) {
            navigator.renderPersonalDataScreen()
        }

        bindUI(view().clicksMyVehicles()) {
            if (checkLogin()) {
                navigator.renderVehiclesProfileScreen()
            }
        }

        bindUI(view().clicksMyPaymentMethods()) {
            if (checkLogin()) {
                view().render(ProfileStatePaymentMethodsRequested)
            }
        }

        bindUI(view().clicksPrivacy()) {
            navigator.renderPrivacy()
        }
    }


    private fun handleLoginClick() {
        bindUI(view().clicksLogin()) {
            view().render(ProfileStateLogin)
        }
    }

    /**
     * Each click triggers the remote logout, and every item that call emits opens the open-end
     * parking screen.
     */
    private fun handleLogoutClick() {
        bindUI(
                view().clicksLogout()
                        .flatMap {
                            remoteLogoutUserUseCase.execute()
                        }
        ) {
            navigator.renderOpenEndParking()
        }
    }

    override fun attachView(view: ProfileView) {
        super.attachView(view)
        checkAuthenticatedUser()
        handleDetailsLinks()
        handleLogoutClick()
        handleLoginClick()
    }

}
