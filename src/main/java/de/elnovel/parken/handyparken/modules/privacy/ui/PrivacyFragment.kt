/*
 * Shows a full-screen bottom-sheet dialog where the user switches the Fabric tracking tool on or
 * off and can open a Fabric privacy link. setupDialog builds the layout, toolbar, link and error
 * renderer, then attaches the presenter. The presenter subscribes to the checkbox and header
 * observables and pushes TrackingToolState values back through render. Views are reached through
 * requireDialog() because the content lives in the dialog.
 */
package de.elnovel.parken.handyparken.modules.privacy.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.ui.BaseBottomSheetDialog
import de.elnovel.parken.handyparken.common.ui.renderer.LinkRenderer
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingTool
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolName
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolState
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolStateData
import de.elnovel.parken.handyparken.modules.privacy.model.TrackingToolStateError

import io.reactivex.rxjava3.core.Observable

import kotlinx.android.synthetic.main.privacy_view.*
import kotlinx.android.synthetic.main.privacy_view.view.*

import org.koin.android.ext.android.inject

import timber.log.Timber

class PrivacyFragment : BaseBottomSheetDialog(), PrivacyView {

    private val presenter by inject<PrivacyPresenter>()
    /**
     * Assigned in setupDialog; render uses it through hideError and showError, so rendering before
     * that assignment throws.
     */
    lateinit var progressErrorRenderer: ProgressErrorRenderer

    // The content is built in setupDialog
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = null

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        //Create view by inflating xml
        val customView = View.inflate(context, R.layout.privacy_view, null)

        //Set content view to our custom view.
        dialog.setContentView(customView)

        setFullScreen(customView)
        initToolbar(customView.toolbar, R.string.profile_privacy, R.drawable.ic_action_close)
        initLinks(customView)

        // Must come before presenter.attachView below, because attaching starts loading and any
        // rendered state touches this renderer.
        progressErrorRenderer = ProgressErrorRenderer(context!!)

        //Pass the view to the presenter
        presenter.attachView(this)
    }

    private fun initLinks(customView: View) {
        // LinkBuilder searches for this text inside the privacy_fabric_privacy TextView; a click
        // ignores the matched string and opens fabricLink through LinkRenderer.
        val fabricLink = context?.getText(R.string.privacy_fabric_link).toString()
        val linkViaRef = Link(fabricLink)
            .setOnClickListener { link: String ->
                LinkRenderer(context!!).render(fabricLink)
            }

        LinkBuilder.on(customView.findViewById<TextView>(R.id.privacy_fabric_privacy))
            .addLink(linkViaRef).build()
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Data states set the checkbox and clear any error, while error states show the error.
     */
    override fun render(state: TrackingToolState) {
        Timber.d("render=$state")
        when (state) {
            is TrackingToolStateData -> renderData(state.tool)
            is TrackingToolStateError -> renderError(state.error)
        }
    }

    private fun renderData(trackingTool: TrackingTool) {
        progressErrorRenderer.hideError()

        when (trackingTool.name) {
            TrackingToolName.FABRIC -> renderFabric(trackingTool.enabled)
        }
    }

    private fun renderError(error: Throwable) {
        // ExceptionHelper turns the throwable into an error model, given the error_generic string
        // resource.
        val errorModel = ExceptionHelper.error(context!!, error, R.string.error_generic)
        progressErrorRenderer.showError(errorModel)
    }

    /**
     * skipInitialValue drops the state emitted at subscription, so only later toggles reach the
     * presenter; for example, unchecked to checked gives TrackingTool(true, FABRIC).
     */
    override fun changesTrackingToolState(): Observable<TrackingTool> {
        return requireDialog().privacy_fabric_checkbox
            .checkedChanges()
            .skipInitialValue()
            .map { checked -> TrackingTool(checked, TrackingToolName.FABRIC) }
    }

    private fun renderFabric(enabled: Boolean) {
        // A programmatic change of isChecked reaches the same listener as a user toggle, so a
        // changed value is also emitted by changesTrackingToolState.
        requireDialog().privacy_fabric_checkbox.isChecked = enabled
    }

    override fun clickHeader(): Observable<Unit> = requireDialog().header.clicks()

    companion object {
        fun newInstance(): PrivacyFragment {
            return PrivacyFragment()
        }
    }
}
