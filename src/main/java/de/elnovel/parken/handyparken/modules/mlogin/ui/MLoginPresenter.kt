/*
 * Connects an MLoginView to login logic. On attach it subscribes to each of the view's four event
 * streams, maps every event to an MLoginAuthState, and passes that state back to view().render.
 * Only logged-in results go through LoginUseCase; the other streams map to fixed states.
 */
package de.elnovel.parken.handyparken.modules.mlogin.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.mlogin.domain.LoginUseCase
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginError
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginErrorState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginFinishedState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginLoginState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginPersonalDataState

import io.reactivex.rxjava3.core.Observable

class MLoginPresenter(private val loginUseCase: LoginUseCase) : BasePresenter<MLoginView>() {

    /**
     * The subscriptions are created here, during attach. Anything the view emits on its subjects
     * before this point is not received.
     */
    override fun attachView(view: MLoginView) {
        super.attachView(view)
        handleOnLoggedin()
        handleOnLogin()
        handleOnPersonalData()
        handleOnError()
    }

    private fun handleOnError() {
        bindUI(view().onError().flatMap { p ->
            if (p.second.toString().trim() == "USER_CANCELED") {
                Observable.just(MLoginFinishedState)
            } else {
                Observable.just(MLoginErrorState(MLoginError(p.second)))
            }
        }) {
            view().render(it)
        }
    }

    private fun handleOnLoggedin() {
        // Each login result starts a use-case run. Because flatMap is used, overlapping runs can
        // interleave their emitted states.
        bindUI(view().onLoggedin().flatMap { result ->
            loginUseCase.execute(result.authCode, result.codeVerifier)
        }) {
            view().render(it)
        }
    }

    private fun handleOnLogin() {
        // The value in the event is ignored. Any emission just renders the login state.
        bindUI(view().onLogin()) {
            view().render(MLoginLoginState)
        }
    }

    private fun handleOnPersonalData() {
        bindUI(view().onPersonalData()) {
            view().render(MLoginPersonalDataState)
        }
    }
}
