/*
 * Connects the reminder dialog to two use cases. When a view attaches, it subscribes to the
 * constraints stream and to the view's date selections, and passes every state from either stream
 * to the view's render. Each selected date is mapped through registerReminderUseCase. The view
 * calls reminderSuccessDialog back when a save succeeds, to show a toast.
 */
package de.elnovel.parken.handyparken.modules.reminder.ui

import android.content.Context
import android.widget.Toast

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.isToday
import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.reminder.domain.GetReminderConstraintsUseCase
import de.elnovel.parken.handyparken.modules.reminder.domain.RegisterReminderUseCase
import de.elnovel.parken.handyparken.modules.reminder.model.ReminderState

import java.text.SimpleDateFormat
import java.util.Date

class ReminderPresenter(
        private val getReminderConstraintsUseCase: GetReminderConstraintsUseCase,
        private val registerReminderUseCase: RegisterReminderUseCase
) : BasePresenter<ReminderView>() {

    override fun attachView(view: ReminderView) {
        super.attachView(view)

        // Constraints are requested first, so the picker's bounds are loaded while selections are
        // already being listened for.
        getReminderConstraints()
        handleReminderSelection()
    }

    private fun getReminderConstraints() {
        bindUI(getReminderConstraintsUseCase.execute(), { state ->
            view().render(state)
        })
    }

    private fun handleReminderSelection() {
        // flatMap starts a separate registration for each confirmed date and does not cancel
        // earlier ones, so quick repeated taps can run in parallel.
        bindUI(view().reminderDateSelected().flatMap { date -> registerReminderUseCase.execute(date) }, { state ->
            view().render(state)
        })
    }

    fun reminderSuccessDialog(context: Context?, reminderDate: Date) {
        // A null context ends the call without showing a toast.
        context ?: return
        // These formats use the default locale, unlike the fragment's constraint note, which
        // formats with Locale.GERMANY.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy")
        val timeFormat = SimpleDateFormat("HH:mm")

        val text = if (reminderDate.isToday())
            context.resources.getString(R.string.reminder_added_today, timeFormat.format(reminderDate))
        else
            context.resources.getString(R.string.reminder_added_future, dateFormat.format(reminderDate), timeFormat.format(reminderDate))

        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
