/*
 * Shows a dialog offering to set a parking-end reminder. It states the end date and time passed in
 * through arguments, and it closes after a fixed timeout or on cancel. Set and don't-ask-again
 * clicks are exposed as observables to an injected presenter. The presenter subscribes to them
 * while the fragment is started and answers through render. The view must exist before the
 * presenter attaches, which the order onCreateView, then onStart, provides.
 */
package de.elnovel.parken.handyparken.modules.reminder.ui

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.jakewharton.rxbinding4.view.clicks
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.formatDDMMYYYY
import de.elnovel.parken.handyparken.common.extensions.formatHHmm
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.modules.reminder.model.TeaseReminderState
import de.elnovel.parken.handyparken.modules.reminder.model.TeaseReminderStateClose
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.android.synthetic.main.tease_reminder_view.view.*
import org.koin.android.ext.android.inject
import java.util.Date

private const val END = "END"

class TeaseReminderFragment : BaseDialogFragment(), TeaseReminderView {

    /**
     * The dialog dismisses itself after this delay: 30 * 1000 = 30000 ms, so 30 seconds.
     */
    private var timeoutInMillis: Long = 30 * 1000

    /**
     * Subscription to the cancel button, disposed in onDestroyView so clicks stop calling dismiss
     * once the view is gone.
     */
    private var disposable: Disposable? = null

    private var timer: CountDownTimer? = null

    override fun setClick(): Observable<Unit> {
        // view!! throws if this runs before onCreateView or after the view is destroyed; the
        // presenter calls it from attachView, which runs in onStart.
        return view!!.tease_reminder_set.clicks()
    }

    override fun dontAskAgainClick(): Observable<Unit> {
        return view!!.tease_reminder_dontaskagain.clicks()
    }

    override fun render(state: TeaseReminderState) {
        when (state) {
            TeaseReminderStateClose -> {
                dialog?.dismiss()
            }
        }
    }

    private val presenter: TeaseReminderPresenter by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature has to be requested before content is set on the window, so it is
        // done right after the dialog is created.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = true
        val view = inflater.inflate(R.layout.tease_reminder_view, container, false)
        disposable = view.tease_reminder_cancel.clicks().subscribe{dismiss()}

        // Null only when the fragment has no arguments bundle; Bundle.getLong yields 0 when the
        // key is missing.
        val end = arguments?.getLong("END")

        val message: String = if (end != null) {
            getString(R.string.tease_reminder_message, Date(end).formatDDMMYYYY(), Date(end).formatHHmm())
        } else {
            getString(R.string.tease_reminder_message_noend)
        }
        view.tease_reminder_message.text = message

        timer = timerForTimeout(timeoutInMillis).start()

        return view
    }

    override fun onDestroyView() {
        disposable?.dispose()
        // Cancelling keeps onFinish from dismissing after the view is destroyed.
        timer?.cancel()
        super.onDestroyView()
    }

    // Dismisses the dialog once the timeout has elapsed
    private fun timerForTimeout(timeout: Long): CountDownTimer {
        return object : CountDownTimer(timeout, timeout) {
            override fun onFinish() {
                dialog?.dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Attaching here subscribes the presenter to the click streams of a view that already
        // exists.
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    companion object {
        fun newInstance(end: Date): TeaseReminderFragment {
            val args = Bundle()
            // Stored as epoch milliseconds and read back in onCreateView to build the message.
            args.putLong("END", end.time)
            val fragment = TeaseReminderFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
