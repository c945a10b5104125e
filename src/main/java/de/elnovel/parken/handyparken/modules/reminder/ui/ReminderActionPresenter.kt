/*
 * On attach, throttles the view's clicks into reminder-screen navigation, then renders the view.
 */
package de.elnovel.parken.handyparken.modules.reminder.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import java.util.concurrent.TimeUnit

class ReminderActionPresenter(private val navigator: MainNavigator) :
    BasePresenter<ReminderActionView>() {


    private fun openRemindersClicked() {
        // throttleFirst keeps the first click per 1000 ms window: clicks at 0, 400 and 1200 ms
        // navigate twice.
        this.bindUI(view().clicksOpenReminders().throttleFirst(1000, TimeUnit.MILLISECONDS)) {
            navigator.renderReminderScreen()
        }
    }

    override fun attachView(view: ReminderActionView) {
        super.attachView(view)
        openRemindersClicked()
        view().render()
    }
}
