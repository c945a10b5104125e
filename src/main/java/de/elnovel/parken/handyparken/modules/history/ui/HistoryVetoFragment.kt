/*
 * Shows a bottom-sheet form for filing a veto against a parking ticket: it inflates its own layout
 * in setupDialog, exposes the form's clicks, text edits and checkbox changes as RxJava
 * Observables, and draws each VetoState the injected presenter passes to render. The presenter is
 * attached in onStart and detached in onStop and again in onDismiss, so it only subscribes while
 * the dialog's views exist. The presenter's validation results become field errors, and those
 * errors together with transfer_confirm decide whether a send click reaches the presenter.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.jakewharton.rxbinding4.widget.textChanges

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.error.model.ErrorViewModel
import de.elnovel.parken.handyparken.common.extensions.dp2px
import de.elnovel.parken.handyparken.common.extensions.setOrClearError
import de.elnovel.parken.handyparken.common.extensions.windowVisibleHeightDP
import de.elnovel.parken.handyparken.common.rx.RxEditViewMapper
import de.elnovel.parken.handyparken.common.rx.RxMapper
import de.elnovel.parken.handyparken.common.ui.BaseBottomSheetDialog
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.modules.history.model.VetoState
import de.elnovel.parken.handyparken.modules.history.model.VetoStateBusy
import de.elnovel.parken.handyparken.modules.history.model.VetoStateError
import de.elnovel.parken.handyparken.modules.history.model.VetoStateInvalidEmail
import de.elnovel.parken.handyparken.modules.history.model.VetoStateLoadUserDataError
import de.elnovel.parken.handyparken.modules.history.model.VetoStateParkschein
import de.elnovel.parken.handyparken.modules.history.model.VetoStateSuccess
import de.elnovel.parken.handyparken.modules.history.model.VetoStateUserData
import de.elnovel.parken.handyparken.modules.history.model.VetoStateValidation
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket

import io.reactivex.rxjava3.core.Observable

import org.koin.android.ext.android.inject

import timber.log.Timber

class HistoryVetoFragment : BaseBottomSheetDialog(), HistoryVetoView {

    /**
     * Resolved lazily by Koin, so the presenter is first created when onStart attaches this view.
     */
    private val presenter: HistoryVetoPresenter by inject()
    /**
     * Assigned only in setupDialog; render must not run before it, or the lateinit access throws.
     */
    private lateinit var progressErrorRenderer: ProgressErrorRenderer
    /**
     * Kept as a field so onDismiss can remove the very instance that setupDialog registered.
     */
    private lateinit var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * setupDialog is a restricted API of the dialog base class, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Inflated without a parent and handed to the dialog, so every later lookup in this class
        // goes through the dialog, not a fragment view.
        val contentView = View.inflate(context, R.layout.history_veto_fragment, null)
        val myDialog = requireDialog()
        myDialog.setContentView(contentView)
        setFullScreen(contentView)

        val toolbar = contentView.findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, R.string.history_veto_title, R.drawable.ic_action_close)

        contentView.findViewById<Button>(R.id.cancel).setOnClickListener {
            myDialog.dismiss()
        }

        progressErrorRenderer = ProgressErrorRenderer(
                requireContext(),
                contentView.findViewById(R.id.progress_screen))

        contentView.findViewById<TextInputEditText>(R.id.aktenzeichen).requestFocus()
        // setRawInputType changes only the input type given to the keyboard, not the field's other
        // text handling.
        contentView.findViewById<TextInputEditText>(R.id.message).setRawInputType(InputType.TYPE_CLASS_TEXT)

        // pads the bottom of the scrollable group by the visible window height minus 60dp
        onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every layout pass, such as when the keyboard opens; with a visible height of
            // 500dp the padding becomes 440dp in pixels, while 50dp gives -10 and the padding
            // falls to 0. The context check skips the work once the fragment is detached.
            override fun onGlobalLayout() {
                context?.also {
                    val availableVisibleHeight = contentView.windowVisibleHeightDP(it) - 60
                    contentView.findViewById<LinearLayout>(R.id.scrollable_group)
                            .setPadding(0, 0, 0, if (availableVisibleHeight > 0) availableVisibleHeight.dp2px(it) else 0)
                }
            }
        }

        contentView.findViewById<NestedScrollView>(R.id.nested_scroll_view).viewTreeObserver.also {
            it.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    /**
     * The message depends on copy_confirm at the moment of success; OK closes both the alert and
     * the bottom sheet.
     */
    private fun renderSuccessDialog() {
        val myDialog = requireDialog()
        android.app.AlertDialog.Builder(activity, R.style.HandyParkenAlertDialog)
            .setTitle(R.string.history_veto_success_title)
            .setMessage(if (myDialog.findViewById<CheckBox>(R.id.copy_confirm).isChecked) R.string.history_veto_success_with_copy else R.string.history_veto_success)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                myDialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Only the first matching branch runs, in the order aktenzeichen, message, transfer_confirm,
     * so a click on send shows the topmost problem.
     */
    private fun scrollToFirstInvalidInputField() {
        val myDialog = requireDialog()
        when {
            myDialog.findViewById<TextInputLayout>(R.id.aktenzeichen_layout).error != null -> {
                myDialog.findViewById<NestedScrollView>(R.id.nested_scroll_view).scrollTo(0, myDialog.findViewById<TextInputLayout>(R.id.aktenzeichen_layout).bottom)
                myDialog.findViewById<TextInputLayout>(R.id.aktenzeichen_layout).requestFocus()
            }
            myDialog.findViewById<TextInputLayout>(R.id.message_layout).error != null -> {
                myDialog.findViewById<NestedScrollView>(R.id.nested_scroll_view).scrollTo(0, myDialog.findViewById<TextInputLayout>(R.id.message_layout).bottom)
                myDialog.findViewById<TextInputLayout>(R.id.message_layout).requestFocus()
            }
            !myDialog.findViewById<CheckBox>(R.id.transfer_confirm).isChecked -> {
                // A checkbox is not focusable in touch mode by default, so without this
                // requestFocus would do nothing after a tap.
                myDialog.findViewById<CheckBox>(R.id.transfer_confirm).isFocusableInTouchMode = true
                myDialog.findViewById<CheckBox>(R.id.transfer_confirm).requestFocus()
            }
        }
    }

    /**
     * doOnEach runs for every notification before the filter, so the scroll to an invalid field
     * also happens for clicks that are blocked. The filter reads the errors currently shown, which
     * exist only after the presenter has rendered a VetoStateValidation. Before that, a click
     * passes whenever transfer_confirm is checked.
     */
    override fun clickVetoSend(): Observable<Unit> {
        val myDialog = requireDialog()
        return myDialog.findViewById<Button>(R.id.veto_send).clicks()
            .doOnEach { scrollToFirstInvalidInputField() }
            .filter {
                myDialog.findViewById<TextInputLayout>(R.id.aktenzeichen_layout).error == null
                        && myDialog.findViewById<TextInputLayout>(R.id.message_layout).error == null
                        && myDialog.findViewById<CheckBox>(R.id.transfer_confirm).isChecked
            }
    }

    override fun transferConfirmChange(): Observable<Boolean> =
        requireDialog().findViewById<CheckBox>(R.id.transfer_confirm).checkedChanges()

    /**
     * Returns no view because the content is placed in the dialog by setupDialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    /**
     * Detaches even when dismissal happens without onStop, and removes the layout listener added
     * in setupDialog. The nullable dialog lookup avoids a crash if the dialog or scroll view is
     * already gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        presenter.detachView()
        this.dialog?.findViewById<NestedScrollView>(R.id.nested_scroll_view)?.apply {
            viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
        super.onDismiss(dialog)
    }

    override fun driverChange(): Observable<Boolean> =
        requireDialog().findViewById<CheckBox>(R.id.driver_confirm).checkedChanges()

    override fun copyConfirmChange(): Observable<Boolean> =
        requireDialog().findViewById<CheckBox>(R.id.copy_confirm).checkedChanges()

    /**
     * A null personalData writes null into name, email and mobile, but a null address leaves the
     * address field with whatever it held before. The progress and error overlay is then hidden.
     */
    private fun renderPersonalData(state: VetoStateUserData) {
        requireDialog().also {
            it.findViewById<TextInputEditText>(R.id.name).setText(state.user.personalData?.fullNameWithSalutationAndTitle())
            state.user.address?.also { address ->
                it.findViewById<TextInputEditText>(R.id.address).setText(getString(R.string.history_veto_address, address.streetAndNumber(), address.zipAndCity()))
            }
            it.findViewById<TextInputEditText>(R.id.email).setText(state.user.personalData?.email)
            it.findViewById<TextInputEditText>(R.id.mobile).setText(state.user.personalData?.phoneNumber)
        }
        progressErrorRenderer.hideProgressAndError()
    }

    /**
     * Each text change is emitted as a String; the matching InputDone stream is built by
     * RxEditViewMapper.focus2String on the same field.
     */
    override fun emailChange(): Observable<String> =
        requireDialog().findViewById<TextInputEditText>(R.id.email).textChanges().map(RxMapper.char2String())

    override fun emailInputDone(): Observable<String> =
        RxEditViewMapper.focus2String(requireDialog().findViewById<TextInputEditText>(R.id.email))

    override fun messageChange(): Observable<String> =
        requireDialog().findViewById<TextInputEditText>(R.id.message).textChanges().map(RxMapper.char2String())

    override fun messageInputDone(): Observable<String> =
        RxEditViewMapper.focus2String(requireDialog().findViewById<TextInputEditText>(R.id.message))

    override fun aktenzeichenChange(): Observable<String> =
        requireDialog().findViewById<TextInputEditText>(R.id.aktenzeichen).textChanges().map(RxMapper.char2String())

    override fun aktenzeichenInputDone(): Observable<String> =
        RxEditViewMapper.focus2String(requireDialog().findViewById<TextInputEditText>(R.id.aktenzeichen))

    override fun mobileChange(): Observable<String> =
        requireDialog().findViewById<TextInputEditText>(R.id.mobile).textChanges().map(RxMapper.char2String())

    override fun mobileInputDone(): Observable<String> =
        RxEditViewMapper.focus2String(requireDialog().findViewById<TextInputEditText>(R.id.mobile))

    private fun renderError(state: VetoStateError) {
        // The error is shown through ExceptionHelper with history_detail_veto_error as the
        // resource passed alongside it.
        progressErrorRenderer.showError(ExceptionHelper.error(requireContext(), state.error, R.string.history_detail_veto_error))
    }

    /**
     * Because the form cannot work without user data, closing this alert also dismisses the bottom
     * sheet.
     */
    private fun renderLoadUserDataError(state: VetoStateLoadUserDataError) {
        AlertDialog.Builder(requireContext(), R.style.HandyParkenAlertDialog).apply {
            setTitle(R.string.version_dialog_title)
            setMessage(ExceptionHelper.error(requireContext(), state.error, R.string.history_detail_veto_error_userdata).msg)
            setPositiveButton(R.string.close) { dialog, _ ->
                dialog.dismiss()
                requireDialog().dismiss() }
            val dialog = create()
            dialog.show()
        }
    }

    /**
     * Builds its own ErrorViewModel from strings instead of going through ExceptionHelper.
     */
    private fun renderInvalidEmailError() {
        progressErrorRenderer.showError(
                ErrorViewModel(
                        title = getString(R.string.error_generic_title),
                        msg = getString(R.string.history_veto_error_invalid_email)
                ))
    }

    private fun renderParkschein(parkingTicket: ParkingTicket) {
        // Unlike the other renderers, this one uses the nullable dialog and a nullable view, so it
        // does nothing rather than throw when either is missing.
        dialog?.also {
            val view = it.findViewById<HistoryParkingTicketInfoView>(R.id.history_parking_ticket_info_view)
            view?.render(parkingTicket)
        }
    }

    /**
     * The string keys select each field's entry in state.validation; setOrClearError clears the
     * error when there is none, which lets clickVetoSend pass once all are cleared.
     */
    private fun renderValidationResult(state: VetoStateValidation) {
        val myDialog = requireDialog()
        myDialog.findViewById<TextInputLayout>(R.id.aktenzeichen_layout).setOrClearError(state.validation, "aktenzeichen")
        myDialog.findViewById<TextInputLayout>(R.id.message_layout).setOrClearError(state.validation, "message")
        myDialog.findViewById<CheckBox>(R.id.transfer_confirm).setOrClearError(state.validation, "transfer_confirm")
    }

    /**
     * Every state is logged, then dispatched by its type to exactly one renderer.
     */
    override fun render(state: VetoState) {
        Timber.d("render state %s", state)
        when (state) {
            is VetoStateUserData -> renderPersonalData(state)
            is VetoStateSuccess -> renderSuccessDialog()
            is VetoStateValidation -> renderValidationResult(state)
            is VetoStateBusy -> progressErrorRenderer.showProgress()
            is VetoStateError -> renderError(state)
            is VetoStateLoadUserDataError -> renderLoadUserDataError(state)
            is VetoStateInvalidEmail -> renderInvalidEmailError()
            is VetoStateParkschein -> renderParkschein(state.parkingTicket)
        }
    }

    companion object {
        /**
         * Takes no arguments; the presenter supplies all data after attachView.
         */
        fun newInstance() = HistoryVetoFragment()
    }
}
