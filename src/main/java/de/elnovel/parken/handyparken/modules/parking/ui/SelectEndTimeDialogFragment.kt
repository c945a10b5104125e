/*
 * Shows an alert dialog with a date-time picker bounded by the minimum and maximum times passed to
 * newInstance, optionally preset to an initial time. Pressing the positive button pushes the
 * picked date into endTimeSelectedSubject. The presenter subscribes to that subject between
 * onStart and onStop and sends states back to render. render switches between the picker and a
 * progress layout, shows errors through ProgressErrorRenderer, and on completion dismisses the
 * dialog and opens the parking ticket checkout.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.error.model.ErrorViewModel
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.common.ui.widget.DateTimePicker
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeState
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeStateDone
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeStateError
import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeStateNotLoggedin
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.android.ext.android.inject
import java.util.Date

class SelectEndTimeDialogFragment : BaseDialogFragment(), SelectEndTimeDialogView {
    private val presenter: SelectEndTimeDialogPresenter by inject()
    private val navigator: MainNavigator by inject()
    /**
     * A PublishSubject delivers only to current subscribers, so a click made while the presenter
     * is detached is lost, not replayed later.
     */
    private val endTimeSelectedSubject = PublishSubject.create<Date>()
    private lateinit var dialogView: View
    private lateinit var progressErrorRenderer: ProgressErrorRenderer

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = View.inflate(context, R.layout.select_end_time_dialog_fragment, null)
        progressErrorRenderer = ProgressErrorRenderer(context!!, errorScreen = dialogView.findViewById<FrameLayout>(R.id.error_screen))

        // A missing key yields -1 and missing arguments yield null; the check below rejects both.
        val minDateMillis = arguments?.getLong(MIN_DATE_MILLIS, -1)
        val maxDateMillis = arguments?.getLong(MAX_DATE_MILLIS, -1)
        // Without a valid interval there is nothing to pick; close right away
        if (minDateMillis == null || maxDateMillis == null || minDateMillis < 0 || maxDateMillis < 0 || minDateMillis > maxDateMillis) {
            // onCreateDialog must still return a Dialog, so an empty one is handed back; for
            // example, min 2000 and max 1000 dismiss at once.
            this.dismiss()
            return Dialog(activity as Context)
        }

        // The key is present only if newInstance received a non-null initial date.
        if (arguments?.containsKey(INITIAL_DATE_MILLIS) == true) {
            dialogView.findViewById<DateTimePicker>(R.id.select_end_time_picker).apply {
                setDateTime(Date(arguments?.getLong(INITIAL_DATE_MILLIS) ?: 0))
            }
        }
        dialogView.findViewById<DateTimePicker>(R.id.select_end_time_picker).apply {
            setTimeInterval(Date(minDateMillis), Date(maxDateMillis))
        }

        val dialogBuilder = AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog).apply {
            setView(dialogView)
            setTitle(R.string.tariff_view_time_dialog_title)
            setPositiveButton(R.string.ok, null)
            // The empty listener still lets the dialog close itself when cancel is pressed.
            setNegativeButton(R.string.cancel, { _, _ -> })
        }
        return dialogBuilder.create()
    }

    /**
     * Setting the positive button's own listener here replaces AlertDialog's automatic dismissal,
     * so the dialog stays open while the presenter works. getButton returns the button only after
     * the dialog has been shown, which is why this is not done in onCreateDialog.
     */
    override fun onResume() {
        super.onResume()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(createClickListener())
    }

    override fun onStart() {
        super.onStart()
        // Attaching makes the presenter subscribe to the selection stream; it is undone in onStop
        // before the superclass call.
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun render(state: SelectEndTimeState) {
        // Every state starts from a visible picker and visible buttons; only the busy state hides
        // them again, so an error appears alongside the picker.
        hideBusy()
        when (state) {
            is SelectEndTimeStateBusy -> renderBusy()
            is SelectEndTimeStateError -> renderError(state.error)
            is SelectEndTimeStateDone -> renderDone()
            is SelectEndTimeStateNotLoggedin -> renderNotLoggedin()
        }
    }

    override fun endTimeSelected(): PublishSubject<Date> = endTimeSelectedSubject

    /**
     * The picker is read at click time, so the emitted date is whatever the user has set at that
     * moment.
     */
    private fun createClickListener(): View.OnClickListener = View.OnClickListener { endTimeSelectedSubject.onNext(dialogView.findViewById<DateTimePicker>(R.id.select_end_time_picker).dateTime) }

    private fun hideBusy() {
        requireDialog().apply {
            findViewById<DateTimePicker>(R.id.select_end_time_picker).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
            (this as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).visibility = View.VISIBLE
            // The cast above smart-casts this to AlertDialog for the rest of the block, so
            // getButton resolves here.
            getButton(AlertDialog.BUTTON_NEGATIVE).visibility = View.VISIBLE
        }
    }

    private fun renderBusy() {
        requireDialog().apply {
            findViewById<DateTimePicker>(R.id.select_end_time_picker).visibility = View.GONE
            findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
            (this as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).visibility = View.GONE
            getButton(AlertDialog.BUTTON_NEGATIVE).visibility = View.GONE
        }
    }

    private fun renderDone() {
        // Dismissing first closes the picker before the checkout screen is shown.
        dismiss()
        navigator.renderParkingTicketCheckout()
    }


    private fun renderError(error: Throwable) {
        progressErrorRenderer.showError(ExceptionHelper.error(context!!, error, R.string.select_end_time_error_general))
    }

    private fun renderNotLoggedin() {
        progressErrorRenderer.showError(ErrorViewModel(getString(R.string.error_generic_title),
            getString(R.string.select_end_time_not_loggedin)))
    }

    companion object {
        private const val MIN_DATE_MILLIS = "MIN_DATE_MILLIS"
        private const val MAX_DATE_MILLIS = "MAX_DATE_MILLIS"
        private const val INITIAL_DATE_MILLIS = "INITIAL_DATE_MILLIS"

        /**
         * Dates are stored in the arguments as epoch milliseconds so they survive fragment
         * re-creation; a null initial date leaves its key out.
         */
        fun newInstance(minDate: Date, maxDate: Date, initialDate: Date?) = SelectEndTimeDialogFragment().apply {
            arguments = Bundle().apply {
                putLong(MIN_DATE_MILLIS, minDate.time)
                putLong(MAX_DATE_MILLIS, maxDate.time)
                if (initialDate != null) {
                    putLong(INITIAL_DATE_MILLIS, initialDate.time)
                }
            }
        }

    }
}
