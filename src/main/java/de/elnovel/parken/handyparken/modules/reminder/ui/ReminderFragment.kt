/*
 * Shows a dialog in which the user picks a reminder date and time, and hands that choice to a
 * presenter that answers through render. onCreateDialog inflates the layout and builds the
 * AlertDialog. Once the dialog is shown, it rewires the OK button so that tapping it emits the
 * picker's current date through a subject instead of closing the dialog. The presenter is attached
 * in onStart and detached in onStop. render switches the content between a progress bar, the
 * bounded picker and an error screen, or shows a success toast and dismisses the dialog.
 */
package de.elnovel.parken.handyparken.modules.reminder.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.isToday
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.common.ui.widget.DateTimePicker
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderState
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateBusy
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateConstraintsData
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateConstraintsError
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateSaveError
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderStateSaveSuccess

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.koin.android.ext.android.inject

import timber.log.Timber

class ReminderFragment : BaseDialogFragment(), ReminderView {

    private val presenter: ReminderPresenter by inject()
    private var disposables = CompositeDisposable()

    /**
     * Each tap on OK pushes the picker's date into this subject. A PublishSubject does not replay,
     * so a tap made while no presenter is subscribed is lost.
     */
    private var confirmsRemindersSubject: PublishSubject<Date> = PublishSubject.create()

    /**
     * Assigned in onCreateDialog and used by renderError, so an error state must not be rendered
     * before the dialog has been created.
     */
    lateinit var progressErrorRenderer: ProgressErrorRenderer

    companion object {
        fun newInstance() : BaseDialogFragment {
            return ReminderFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setup root view from layout resource
        val rootView = View.inflate(context, R.layout.reminder_view, null)

        // The renderer writes its error output into the error_screen frame inside the inflated
        // root view.
        progressErrorRenderer = ProgressErrorRenderer(context!!, errorScreen = rootView.findViewById<FrameLayout>(R.id.error_screen))

        // building the alert dialog
        val dialog = AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog)
                .setTitle(R.string.reminder_view_title)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setView(rootView)
                .create()

        // when AlertDialog is shown, override the positive button with custom OnClickListener that
        // does not close the dialog by default
        dialog.setOnShowListener {
            // The dialog's buttons exist only once it is shown, which is why the listener is
            // replaced here. The null listener given to the builder is overwritten here.
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                // The picker's date is read at tap time. The dialog stays open until a success
                // state calls dismiss, so a failed save leaves the user in the dialog.
                confirmsRemindersSubject.onNext(
                        dialog.findViewById<DateTimePicker>(R.id.reminder_date_time_picker)!!.dateTime
                )
            }
        }

        return dialog
    }




    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onStart() {
        super.onStart()
        // Attaching makes the presenter load the constraints and subscribe to
        // reminderDateSelected, so both streams run only between onStart and onStop.
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun reminderDateSelected(): Observable<Date> {
        // share() lets several subscribers receive the same tap events from one subject.
        return confirmsRemindersSubject.share()
    }

    override fun render(state: ReminderState) {
        Timber.d("render=%s", state)
        // This when has no else branch, so a state type not listed here is logged and otherwise
        // ignored.
        when {
            state is ReminderStateBusy -> renderProgress()
            state is ReminderStateConstraintsData -> renderReminderSelection(state.minTime, state.maxTime)
            state is ReminderStateConstraintsError -> renderError(state.error)
            state is ReminderStateSaveError -> renderError(state.error)
            state is ReminderStateSaveSuccess -> {
                // show toast and close our self
                presenter.reminderSuccessDialog(context, state.date)
                dismiss()
            }
        }
    }

    /**
     * If maxDateTime is today, only its time is shown, for example "18:30". If it is a later day,
     * both the day (dd.MM.yyyy) and the time are filled into the future note.
     */
    private fun getReminderConstraintNote(maxDateTime: Date) =
            if (maxDateTime.isToday())
                getString(R.string.reminder_constraint_note_today, SimpleDateFormat("HH:mm", Locale.GERMANY).format(maxDateTime))
            else {
                getString(
                        R.string.reminder_constraint_note_future,
                        SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(maxDateTime),
                        SimpleDateFormat("HH:mm", Locale.GERMANY).format(maxDateTime)
                )
            }


    private fun renderError(error: Throwable) {
        val dialog = requireDialog()

        // hide view container and progress bar
        dialog.findViewById<LinearLayout>(R.id.reminder_view_container).visibility = View.GONE
        dialog.findViewById<ProgressBar>(R.id.reminder_progress_bar).visibility = View.GONE

        // error screen
        val errorHandlingModel = ExceptionHelper.error(context!!, error, R.string.reminder_error_generic)
        // The dialog title switches to the generic error title while the error screen is showing.
        dialog.setTitle(getString(R.string.error_generic_title))

        // button for closing the reminder
        val okButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        // In the error state, OK only closes the dialog and no longer emits a date.
        okButton.setOnClickListener { dismiss() }

        // hide the cancel button
        val retryButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        // The negative (cancel) button is hidden, leaving OK as the only way out of the error
        // screen.
        retryButton.visibility = View.GONE

        progressErrorRenderer.showErrorScreen(errorHandlingModel.msg)
    }

    private fun renderProgress() {
        val dialog = requireDialog()
        dialog.findViewById<ProgressBar>(R.id.reminder_progress_bar).visibility = View.VISIBLE
        dialog.findViewById<LinearLayout>(R.id.reminder_view_container).visibility = View.GONE
    }

    private fun renderReminderSelection(minTime: Date, maxTime: Date) {
        val dialog = requireDialog()
        // The interval is set before the date, so the picker starts at minTime, the earliest
        // allowed value within the bounds.
        dialog.findViewById<DateTimePicker>(R.id.reminder_date_time_picker).setTimeInterval(minTime, maxTime)
        dialog.findViewById<DateTimePicker>(R.id.reminder_date_time_picker).setDateTime(minTime)
        dialog.findViewById<TextView>(R.id.reminder_time_constraint_note).text = getReminderConstraintNote(maxTime)

        dialog.findViewById<ProgressBar>(R.id.reminder_progress_bar).visibility = View.GONE
        // The container is shown only after the picker and the note are filled, so the user never
        // sees stale bounds.
        dialog.findViewById<LinearLayout>(R.id.reminder_view_container).visibility = View.VISIBLE
    }
}
