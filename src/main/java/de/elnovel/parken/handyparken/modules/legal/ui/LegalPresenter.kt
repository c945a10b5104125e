/*
 * Runs the legal screen. When a view is attached, each of its click streams is wired to a handler
 * that renders a LegalViewState. Link clicks look up a URL through RetrieveAppLinkUseCase and open
 * it via LinkRenderer. The feedback button first fetches the backend version, then looks up the
 * feedback address, and finally builds a mail body for FeedbackEmailRenderer. The busy, data and
 * error lookup states map onto the busy, done and error view states.
 */
package de.elnovel.parken.handyparken.modules.legal.ui

import android.content.Context

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.helper.AppHelper
import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.common.ui.renderer.LinkRenderer
import de.elnovel.parken.handyparken.main.applink.domain.RetrieveAppLinkUseCase
import de.elnovel.parken.handyparken.main.applink.model.AppLinkKey
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkState
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateBusy
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateData
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateError
import de.elnovel.parken.handyparken.main.navigation.domain.FetchBackendVersionUseCase
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateBusy
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateDone
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateError
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateHotline
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateVersion

class LegalPresenter(
    private val context: Context,
    private val feedbackEmailRenderer: FeedbackEmailRenderer,
    private val linkRenderer: LinkRenderer,
    private val retrieveAppLinkUseCase: RetrieveAppLinkUseCase,
    private val fetchBackendVersionUseCase: FetchBackendVersionUseCase
) : BasePresenter<LegalView>() {

    /**
     * startWithItem emits a state with an empty backend version first, so the app, login and pay
     * versions show at once. For example ("", app versions) is followed by ("x", app versions)
     * when the backend answers "x".
     */
    private fun fetchVersion() {
        bindUI(
                fetchBackendVersionUseCase.execute()
                        .map { versionLegacy -> LegalViewStateVersion(versionLegacy, AppHelper.version(), AppHelper.mLoginVersion(), AppHelper.payVersion()) }
                        .startWithItem(LegalViewStateVersion("", AppHelper.version(), AppHelper.mLoginVersion(), AppHelper.payVersion())),
                {
                    view().render(it!!)
                }
        )
    }

    /**
     * Each click starts a new backend version fetch, and each version it emits starts a
     * feedback-address lookup. Because flatMap does not cancel earlier inner streams, quick
     * repeated clicks run their lookups side by side.
     */
    private fun handleComposeFeedbackEmailButton() {
        bindUI(
                view().clicksComposeEmail()
                        .flatMap { fetchBackendVersionUseCase.execute() }
                        .flatMap { versionLegacy ->
                            retrieveAppLinkUseCase.execute(AppLinkKey.FEEDBACK_EMAIL_ADDRESS)
                                    .map { linkState ->
                                        Pair(versionLegacy, linkState)
                                    }
                        },
                {
                    // Every link state from one lookup is paired with the same backend version, so
                    // busy and error states carry it too.
                    val linkState = it.second
                    // Backend version fetched before the link was retrieved
                    val versionLegacy = it.first

                    when (linkState) {
                        is RetrieveAppLinkStateBusy -> {
                            view().render(LegalViewStateBusy)
                        }
                        is RetrieveAppLinkStateData -> {
                            // Done is rendered before the mail is handed off, which replaces the
                            // earlier busy state.
                            view().render(LegalViewStateDone)
                            val osVersion = AppHelper.osVersionManufacturerDevice()
                            // The arguments fill the string resource's placeholders in this order:
                            // app version, backend version, device description.
                            val body = context.getString(R.string.feedback_email_body, AppHelper.version(), versionLegacy, osVersion)
                            feedbackEmailRenderer.render(linkState.link.url, body)
                        }
                        is RetrieveAppLinkStateError -> {
                            view().render(LegalViewStateError(linkState.error))
                        }
                    }
                }
        )
    }

    /**
     * The hotline needs no lookup, so only the string resource id is passed and the view resolves
     * it.
     */
    private fun handleHotlineLink() {
        bindUI(
                view().clicksHotline(),
                { view().render(LegalViewStateHotline(R.string.legal_hotline_number)) }
        )
    }

    /**
     * The terms, privacy, license and imprint handlers differ only in the AppLinkKey they look up.
     * All four share reduceLinkState.
     */
    private fun handleTermsAndConditionLink() {
        bindUI(
                view().clicksTermsAndConditiionLink().flatMap { retrieveAppLinkUseCase.execute(AppLinkKey.TERMS_AND_CONDITIONS_LINK) },
                { reduceLinkState(it) }
        )
    }

    private fun handlePrivacyLink() {
        bindUI(
                view().clicksPrivacyLink().flatMap { retrieveAppLinkUseCase.execute(AppLinkKey.PRIVACY_LINK) },
                { reduceLinkState(it) }
        )
    }

    private fun handleLicenseLink() {
        bindUI(
                view().clicksLicensesLink().flatMap { retrieveAppLinkUseCase.execute(AppLinkKey.LICENSE_ANDROID_LINK) },
                { reduceLinkState(it) }
        )
    }

    private fun handleImprintLink() {
        bindUI(
                view().clicksImprint().flatMap { retrieveAppLinkUseCase.execute(AppLinkKey.IMPRINT_LINK) },
                { reduceLinkState(it) }
        )
    }

    /**
     * The lookup may emit busy before data or error, so the view can show progress and then
     * replace it.
     */
    private fun reduceLinkState(linkState: RetrieveAppLinkState) {
        when (linkState) {
            is RetrieveAppLinkStateBusy -> {
                view().render(LegalViewStateBusy)
            }
            is RetrieveAppLinkStateData -> {
                view().render(LegalViewStateDone)
                linkRenderer.render(linkState.link.url)
            }
            is RetrieveAppLinkStateError -> {
                view().render(LegalViewStateError(linkState.error))
            }
        }
    }

    /**
     * The handlers call view() while they are wired, so super.attachView runs first.
     */
    override fun attachView(view: LegalView) {
        super.attachView(view)
        fetchVersion()
        handleHotlineLink()
        handleComposeFeedbackEmailButton()
        handleTermsAndConditionLink()
        handlePrivacyLink()
        handleLicenseLink()
        handleImprintLink()
    }

}
