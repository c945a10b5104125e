/*
 * Connects the privacy view to the tracking-tool use cases. attachView stores the view through
 * super first, then loads the FABRIC state, turns each checkbox toggle into an update whose result
 * is rendered, and counts header clicks.
 */
package de.elnovel.parken.handyparken.modules.privacy.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.privacy.domain.LoadTrackingToolStateUseCase
import de.elnovel.parken.handyparken.modules.privacy.domain.UpdateTrackingToolUseCase
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolName

class PrivacyPresenter(
    private val loadTrackingToolStateUseCase: LoadTrackingToolStateUseCase,
    private val updateTrackingToolUseCase: UpdateTrackingToolUseCase
) : BasePresenter<PrivacyView>() {

    /**
     * Counts header clicks on this presenter instance; it is never reset.
     */
    private var clicks = 0

    override fun attachView(view: PrivacyView) {
        super.attachView(view)
        loadTrackingTools()
        handleTrackingToolUpdates()
        handleClickHeader()

    }

    private fun handleClickHeader() {
        view().clickHeader().subscribe {
            clicks++
            if (clicks >= 7) {
                // From the seventh header click onward, the subscriber throws.
                throw RuntimeException("crashlytics test exception")
            }
        }
    }

    private fun handleTrackingToolUpdates() {
        bindUI(view().changesTrackingToolState()
            .flatMap { updateTrackingToolUseCase.execute(it)}) { view().render(it) }
    }

    private fun loadTrackingTools() {
        bindUI(loadTrackingToolStateUseCase.execute(TrackingToolName.FABRIC)) {
            view().render(it)
        }
    }
}
