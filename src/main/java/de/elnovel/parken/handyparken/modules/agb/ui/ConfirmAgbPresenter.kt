/*
 * Connects ConfirmAgbView's input streams to the use cases and turns their results into
 * ConfirmAgbState values that are rendered back on the view. attachView subscribes all five
 * streams through bindUI each time a view attaches. Confirm clicks run ConfirmAgbUseCase. Link
 * clicks fetch a URL with RetrieveAppLinkUseCase and open it through LinkRenderer.
 */
package de.elnovel.parken.handyparken.modules.agb.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.common.ui.renderer.LinkRenderer
import de.elnovel.parken.handyparken.main.applink.domain.RetrieveAppLinkUseCase
import de.elnovel.parken.handyparken.main.applink.model.AppLinkKey
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkState
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateBusy
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateData
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateError
import de.elnovel.parken.handyparken.modules.agb.domain.ConfirmAgbUseCase
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateBusy
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateError
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateNoLongerBusy
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateSuccess

class ConfirmAgbPresenter(private val confirmAgbUseCase: ConfirmAgbUseCase,
                          private val retrieveAppLinkUseCase: RetrieveAppLinkUseCase,
                          private val linkRenderer: LinkRenderer
) :
    BasePresenter<ConfirmAgbView>() {

    /**
     * super.attachView must come first, because every handler below calls view() to get its
     * stream.
     */
    override fun attachView(view: ConfirmAgbView) {
        super.attachView(view)
        handleConfirmClick()
        handleCancelClick()
        handleTermsAndConditionLink()
        handlePrivacyLink()
        handleValidateCheckboxes()
    }

    /**
     * Cancel needs no use case: rendering the success state simply closes the dialog.
     */
    private fun handleCancelClick() {
        bindUI(
            view()
                .clicksCancel()
        ) {
            view().render(ConfirmAgbStateSuccess)
        }
    }

    /**
     * flatMap starts one use case run per confirmed click without cancelling earlier runs, and
     * each state a run emits is rendered as it is.
     */
    private fun handleConfirmClick() {
        bindUI(
            view()
                .clicksConfirm()
                .flatMap { confirmAgbUseCase.execute() }
        ) {
            view().render(it)
        }
    }

    private fun handlePrivacyLink() {
        bindUI(view()
            .clicksPrivacyLink()
            .flatMap { retrieveAppLinkUseCase.execute(AppLinkKey.PRIVACY_LINK) }) {
            reduceLinkState(it)
        }
    }

    private fun handleTermsAndConditionLink() {
        bindUI(view()
            .clicksTermsAndConditionLink()
            .flatMap { retrieveAppLinkUseCase.execute(AppLinkKey.TERMS_AND_CONDITIONS_LINK) }) {
            reduceLinkState(it)
        }
    }

    /**
     * The handler is empty because the work happens in the view's validateCheckbox mapping;
     * subscribing is what keeps that mapping running.
     */
    private fun handleValidateCheckboxes() {
        bindUI(view().validateCheckbox()) {
        }
    }

    /**
     * Example: tapping the privacy link yields busy, which shows progress, then data, which hides
     * progress before the URL is opened; an error reaches the view as ConfirmAgbStateError
     * instead.
     */
    private fun reduceLinkState(state: RetrieveAppLinkState) {
        when (state) {
            is RetrieveAppLinkStateBusy -> view().render(ConfirmAgbStateBusy)
            is RetrieveAppLinkStateData -> {
                view().render(ConfirmAgbStateNoLongerBusy)
                linkRenderer.render(state.link.url)
            }
            is RetrieveAppLinkStateError -> view().render(ConfirmAgbStateError(state.error))
        }
    }
}
