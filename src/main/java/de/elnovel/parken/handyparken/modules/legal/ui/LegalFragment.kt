/*
 * Drives the legal information screen: it inflates the layout, turns four text passages into
 * clickable links and exposes clicks on them and on several views as observables for the
 * presenter. The presenter answers through render, which shows progress or errors, fills in
 * version text or opens the dialer for the hotline. The presenter is attached in onViewCreated
 * only after the links and the progress renderer exist, and detached in onDestroyView. So every
 * click stream and render call is only valid while the view exists.
 */
package de.elnovel.parken.handyparken.modules.legal.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding4.view.clicks
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.rx.click
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewState
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateBusy
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateDone
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateError
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateHotline
import de.elnovel.parken.handyparken.modules.legal.model.LegalViewStateVersion
import io.reactivex.rxjava3.core.Observable
import org.koin.android.ext.android.inject
import timber.log.Timber

class LegalFragment : BaseFragment(), LegalView {

    /**
     * Resolved lazily from Koin on first access, which is the attachView call in onViewCreated.
     */
    private val presenter: LegalPresenter by inject()

    companion object {
        fun newInstance(): LegalFragment {
            return LegalFragment()
        }
    }

    /**
     * Assigned in onViewCreated, so a render call arriving earlier would throw.
     */
    lateinit var progressErrorRenderer: ProgressErrorRenderer

    /**
     * The four links are assigned in initLinks; the click observables below read them and throw if
     * asked for before that.
     */
    private lateinit var termsAndConditionLink: Link
    private lateinit var licensesLink: Link
    private lateinit var privacyLink: Link
    private lateinit var imprintLink: Link

    /**
     * Each call looks the view up again and returns a new click stream, which needs requireView to
     * succeed.
     */
    override fun clicksHotline(): Observable<Unit> =
            requireView().findViewById<TextView>(R.id.legal_hotline).clicks()

    override fun clicksComposeEmail(): Observable<Unit> =
            requireView().findViewById<Button>(R.id.legal_compose_email).clicks()

    /**
     * Lacks override, so it is not part of LegalView and callers need the concrete fragment type.
     */
    fun clicksVersion(): Observable<Unit> = requireView().findViewById<LinearLayout>(R.id.version).clicks()

    override fun clicksTermsAndConditiionLink() = termsAndConditionLink.click()
    override fun clicksPrivacyLink() = privacyLink.click()
    override fun clicksLicensesLink() = licensesLink.click()
    override fun clicksImprint() = imprintLink.click()

    /**
     * Every state is logged at debug level and then handed to exactly one render helper.
     */
    override fun render(state: LegalViewState) {
        Timber.d("render=$state")
        when (state) {
            is LegalViewStateBusy -> renderBusy()
            is LegalViewStateDone -> renderDone()
            is LegalViewStateError -> renderError(state.error)
            is LegalViewStateVersion -> renderVersion(state.backend, state.app, state.mlogin, state.pay)
            is LegalViewStateHotline -> renderHotline(state.hotline)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.legal_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before attachView, because the presenter may ask for the link click streams as
        // soon as it is attached.
        initLinks()

        // context!! throws if the fragment is already detached from its host.
        progressErrorRenderer = ProgressErrorRenderer(context!!, view.findViewById(R.id.progress_screen))

        presenter.attachView(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        baseActivity.setupToolbar(ToolbarData(title = R.string.info_legal))
    }

    override fun onDestroyView() {
        // Detaching before super lets the presenter drop its subscriptions while the view still
        // exists.
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Each Link is built from a string resource whose text must appear inside the target TextView
     * to become clickable.
     */
    private fun initLinks() {
        termsAndConditionLink = Link(context!!.getString(R.string.legal_terms_and_conditions_link))
        LinkBuilder.on(requireView().findViewById(R.id.legal_terms_and_conditions))
                .addLink(termsAndConditionLink)
                .build()

        privacyLink = Link(context!!.getString(R.string.legal_privacy_link))
        LinkBuilder.on(requireView().findViewById(R.id.legal_privacy))
                .addLink(privacyLink)
                .build()

        licensesLink = Link(context!!.getString(R.string.legal_licenses_android))
        LinkBuilder.on(requireView().findViewById(R.id.legal_licenses))
                .addLink(licensesLink)
                .build()

        imprintLink = Link(context!!.getString(R.string.imprint))
        LinkBuilder.on(requireView().findViewById(R.id.legal_imprint))
                .addLink(imprintLink)
                .build()
    }

    private fun renderBusy() {
        progressErrorRenderer.showProgress()
    }

    private fun renderDone() {
        progressErrorRenderer.hideProgressAndError()
    }

    private fun renderError(throwable: Throwable) {
        // Turns the throwable into a displayable error, passing the generic error string resource
        // along with it.
        val error = ExceptionHelper.error(context!!, throwable, R.string.error_generic)
        progressErrorRenderer.showError(error)
    }

    /**
     * hotline is a string resource id; its text becomes a tel: URI, and ACTION_DIAL only prefills
     * the dialer without placing the call. Any failure, such as no dialer app, is swallowed, so
     * the tap then has no visible effect.
     */
    private fun renderHotline(hotline: Int) {
        try {
            startActivity(Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:${getString(hotline)}")
            })
        } catch (e: Exception) { /* nothing to do here */
        }
    }

    /**
     * The format string receives app, backend, mlogin, pay in that order, not in parameter order:
     * backend "2.1" and app "5.0" print the app version first.
     */
    private fun renderVersion(backend: String, app: String, mlogin: String, pay: String) {
        val view = requireView().findViewById<TextView>(R.id.legal_version)
        view.text = getString(R.string.legal_versions, app, backend, mlogin, pay)
    }
}
