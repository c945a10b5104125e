/*
 * Drives start-up for a StartUpView. Attaching the view starts the start-up use case, whose states
 * go to render. It also subscribes to the view's intent parameters, turning known shortcut links
 * into StartupParam values that are handed to the store use case.
 */
package de.elnovel.parken.handyparken.main.startup.ui

import android.content.Intent
import android.net.Uri

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.startup.domain.StartUpUseCase
import de.elnovel.parken.handyparken.main.startup.domain.StartupParamStoreUseCase
import de.elnovel.parken.handyparken.main.startup.model.StartupParam

/**
 * Presenter running the start-up flow and storing shortcut parameters.
 */
class StartUpPresenter(
    private val startUpUseCase: StartUpUseCase,
    private val startupParamStoreUseCase: StartupParamStoreUseCase
) : BasePresenter<StartUpView>() {

    override fun attachView(view: StartUpView) {
        super.attachView(view)

        // Start-up runs before the parameter subscription is made. Both happen inside attachView,
        // before StartUpActivity emits its intent pair.
        executeStartUp()
        handleStartupParam()
    }

    private fun executeStartUp() {
        bindUI(startUpUseCase.execute()) {state ->
            view().render(state)
        }
    }

    private fun handleStartupParam() {
        bindUI(view().handleStartupParam()) { startupParam ->
            checkStartupParam(startupParam.first, startupParam.second)
        }
    }

    private fun checkStartupParam(action: String?, data: Uri?) {
        startupParameter(action, data)?.let { startupParam ->
            bindUI(startupParamStoreUseCase.execute(startupParam)) {
                // NOOP
            }
        }
    }

    private fun startupParameter(action: String?, data: Uri?): StartupParam? = when {
        action == Intent.ACTION_VIEW -> when {
            data == Uri.parse("handyparken://fixparken") -> StartupParam.SHORTCUT_FIX_PARKING
            data == Uri.parse("handyparken://flexparken") -> StartupParam.SHORTCUT_FLEX_PARKING
            else -> null
        }
        else -> null
    }
}
