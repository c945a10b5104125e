/*
 * Shows the terms-and-privacy confirmation as a full-screen bottom-sheet dialog and hands its user
 * input to ConfirmAgbPresenter as Rx streams. setupDialog builds the layout, toolbar, clickable
 * links and progress renderer. The stream methods look up views through requireDialog, so they
 * work only after that setup. The presenter is attached in onStart, subscribes to the streams and
 * sends ConfirmAgbState values back through render; a success state closes the dialog.
 */
package de.elnovel.parken.handyparken.modules.agb.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.rx.click
import de.elnovel.parken.handyparken.common.ui.BaseBottomSheetDialog
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbState
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateBusy
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateError
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateNoLongerBusy
import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbStateSuccess
import io.reactivex.rxjava3.core.Observable
import org.koin.android.ext.android.inject
import timber.log.Timber

class ConfirmAgbFragment : BaseBottomSheetDialog(), ConfirmAgbView {

    companion object {
        fun newInstance(): ConfirmAgbFragment {
            return ConfirmAgbFragment()
        }
    }

    private val presenter: ConfirmAgbPresenter by inject()

    /**
     * Created in setupDialog; the busy and error renderings depend on it being set.
     */
    private lateinit var progressErrorRenderer: ProgressErrorRenderer

    private lateinit var privacyLink: Link

    private lateinit var termsAndConditionLink: Link

    /**
     * LinkBuilder finds each Link's text inside the label and makes it clickable, so the label
     * must contain those exact strings. The Link objects are kept as fields because their click
     * streams are given to the presenter.
     */
    private fun initLinks() {
        termsAndConditionLink = Link(getString(R.string.terms_and_conditions))
        privacyLink = Link(getString(R.string.privacyregulations))
        LinkBuilder.on(requireDialog().findViewById<TextView>(R.id.signup_terms_and_conditions_label))
            .addLink(termsAndConditionLink)
            .addLink(privacyLink)
            .build()
    }

    private fun renderBusy() {
        progressErrorRenderer.showProgress()
    }

    /**
     * ExceptionHelper turns the throwable into the text shown, with R.string.profile_error_update
     * passed along.
     */
    private fun renderError(error: Throwable) {
        progressErrorRenderer.showError(
            ExceptionHelper.error(
                context!!,
                error,
                R.string.profile_error_update
            )
        )
    }

    private fun renderNotBusy() {
        progressErrorRenderer.hideProgress()
    }

    /**
     * Runs both after a confirmed submission and on cancel, because the presenter maps cancel
     * clicks to the success state.
     */
    private fun renderSuccessState() {
        dismiss()
    }

    override fun clicksCancel(): Observable<Unit> {
        return requireDialog().findViewById<Button>(R.id.profile_cancel_button).clicks()
    }

    /**
     * Each click reads the checkbox at that moment and drops the click if the box is unchecked, so
     * subscribers only ever receive true.
     */
    override fun clicksConfirm(): Observable<Boolean> {
        val dialog = requireDialog()
        return dialog.findViewById<Button>(R.id.profile_send_button)
            .clicks()
            .map { dialog.findViewById<CheckBox>(R.id.signup_terms_and_conditions).isChecked }
            .filter { it }
    }

    override fun clicksPrivacyLink(): Observable<Unit> {
        return privacyLink.click()
    }

    override fun clicksTermsAndConditionLink(): Observable<Unit> {
        return termsAndConditionLink.click()
    }

    // The content view is set up in setupDialog
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = null

    /**
     * Attaching here subscribes the presenter to views that exist from setupDialog onward.
     */
    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun render(state: ConfirmAgbState) {
        Timber.d("render=%s", state)
        when (state) {
            is ConfirmAgbStateSuccess -> {
                renderSuccessState()
            }
            is ConfirmAgbStateError -> {
                renderError(state.throwable)
            }
            is ConfirmAgbStateBusy -> {
                renderBusy()
            }
            is ConfirmAgbStateNoLongerBusy -> {
                renderNotBusy()
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Inflated without a parent because the dialog becomes its container in setContentView.
        val contentView = View.inflate(context, R.layout.confirm_agb_fragment, null)
        // Resizes the window when the keyboard opens and keeps the keyboard hidden when the sheet
        // first appears.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        dialog.setContentView(contentView)
        setFullScreen(contentView)
        val button = dialog.findViewById<Button>(R.id.profile_send_button)
        // The button stays enabled, because clicksConfirm checks the checkbox instead of relying
        // on the button's state.
        button.isEnabled = true
        val toolbar = contentView.findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, R.string.confirm_agb_title, R.drawable.ic_action_close)
        // Must follow setContentView, because initLinks finds the label through the dialog.
        initLinks()
        progressErrorRenderer =
            ProgressErrorRenderer(
                context!!,
                contentView.findViewById<FrameLayout>(R.id.progress_screen)
            )
    }

    /**
     * checkedChanges emits the current state on subscription and then every change. Each value
     * focuses the checkbox, sets or clears its error text, and is passed on unchanged. So if the
     * box is unchecked when the presenter attaches, the error text appears at once.
     */
    override fun validateCheckbox(): Observable<Boolean> {
        val dialog = requireDialog()
        return dialog.findViewById<CheckBox>(R.id.signup_terms_and_conditions)
            .checkedChanges()
            .map {
                dialog.findViewById<CheckBox>(R.id.signup_terms_and_conditions)
                    .requestFocusFromTouch()
                val view = dialog.findViewById<CheckBox>(R.id.signup_terms_and_conditions)
                view.error =
                    if (it) {
                        null
                    } else getString(R.string.signup_terms_and_conditions_missing)

                return@map it
            }
    }
}
