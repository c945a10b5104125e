/*
 * Wires the main screen: when a view is attached, it starts streams from the use cases and from
 * the view's events, and passes each to bindUI with a handler that mostly renders a MainState on
 * the view. First-start work, leave-app warnings, shortcut cleanup and session expiry are set up
 * once in attachView, while onResume rechecks deprecation and refetches the FAQ link each time it
 * is called.
 */
package de.elnovel.parken.handyparken.main.main.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.applink.domain.RetrieveAppLinkUseCase
import de.elnovel.parken.handyparken.main.applink.model.AppLinkKey
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkState
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateBusy
import de.elnovel.parken.handyparken.main.main.domain.CheckDeprecationUseCase
import de.elnovel.parken.handyparken.main.main.domain.DetermineStartMainScreenUseCase
import de.elnovel.parken.handyparken.main.main.domain.ExitAppUseCase
import de.elnovel.parken.handyparken.main.main.model.MainState
import de.elnovel.parken.handyparken.main.main.model.MainStateDoNothing
import de.elnovel.parken.handyparken.main.main.model.MainStateSessionExpired
import de.elnovel.parken.handyparken.main.main.model.MainStateShowDeprecation
import de.elnovel.parken.handyparken.main.push.domain.RegisterUserDeviceForPushNotificationsUseCase
import de.elnovel.parken.handyparken.main.startup.domain.StartupParamRemoveUseCase
import de.elnovel.parken.handyparken.main.startup.model.StartupParam
import de.elnovel.parken.handyparken.modules.profil.domain.ObserveSessionExpiredUseCase
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

class MainPresenter(
    private val exitAppUseCase: ExitAppUseCase,
    private val mainScreenUseCase: DetermineStartMainScreenUseCase,
    private val observeSessionExpiredUseCase: ObserveSessionExpiredUseCase,
    private val checkDeprecationUseCase: CheckDeprecationUseCase,
    private val registerUserDeviceForPushNotificationsUseCase: RegisterUserDeviceForPushNotificationsUseCase,
    private val startupParamRemoveUseCase: StartupParamRemoveUseCase,
    private val retrieveAppLinkUseCase: RetrieveAppLinkUseCase
) : BasePresenter<MainView>() {

    /**
     * Read only when attachView runs, so it must be set beforehand to trigger the start screen and
     * push registration.
     */
    var firstStart: Boolean = false
    var testmode: Boolean = false

    private fun handleFirstStart() {
        if (!firstStart) return
        bindUI(mainScreenUseCase.execute()) {
            view().render(it)
        }
        bindUI(registerUserDeviceForPushNotificationsUseCase.execute()) {
            // A blank registration result is logged as a failure; any other value counts as
            // completed.
            if (it.isBlank()) Timber.w("Initial push registration failed")
            else Timber.d("Initial push registration completed")
        }
    }

    private fun handleAboutToLeaveAppWarning() {
        bindUI(exitAppUseCase.execute(view().aboutToLeaveApp())) {
            view().render(it)
        }
    }

    private fun handleAboutToRenderFirstScreen() {
        bindUI(
            view()
                .aboutToRenderFirstScreen()
                .flatMap {
                    // Each first-screen event removes both shortcut startup parameters; the merged
                    // result is ignored by the empty handler.
                    startupParamRemoveUseCase.execute(StartupParam.SHORTCUT_FIX_PARKING)
                        .mergeWith(startupParamRemoveUseCase.execute(StartupParam.SHORTCUT_FLEX_PARKING))
                }
        ) {}
    }

    private fun handleSessionChanges() {
        bindUI(observeSessionExpiredUseCase.execute()) {
            view().render(MainStateSessionExpired)
        }
    }

    private fun precacheLinks(): Observable<RetrieveAppLinkState> =
        retrieveAppLinkUseCase.execute(AppLinkKey.FAQ_LINK).filter { it !is RetrieveAppLinkStateBusy }

    override fun attachView(view: MainView) {
        // The base attach runs first because the handlers below call view() right away to get the
        // view's event streams.
        super.attachView(view)
        handleFirstStart()
        handleAboutToLeaveAppWarning()
        handleAboutToRenderFirstScreen()
        handleSessionChanges()
    }

    fun onResume() {
        bindUI(checkDeprecationUseCase.execute().flatMap { result ->
            if(result.daysToForceUpdate != -1) {
                Observable.just(MainStateShowDeprecation(result))
            }else {
                Observable.just(MainStateDoNothing)
            }
        }) {
            view().render(it)
        }
        bindUI(precacheLinks()) {}
    }
}
