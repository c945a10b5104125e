/*
 * Connects the reminder dialog's clicks to actions. Don't-ask-again runs a use case and renders
 * each state it emits, while set opens the reminder screen and then closes the dialog. Both
 * subscriptions start when a view is attached.
 */
package de.elnovel.parken.handyparken.modules.reminder.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.reminder.domain.NeverTeaseReminderUseCase
import de.elnovel.parken.handyparken.modules.reminder.model.TeaseReminderStateClose

class TeaseReminderPresenter(private val neverTeaseReminderUseCase: NeverTeaseReminderUseCase, private val mainNavigator: MainNavigator) : BasePresenter<TeaseReminderView>() {
    private fun handleDontAskAgainClick() {
        view().dontAskAgainClick()
                .flatMap { neverTeaseReminderUseCase.execute() }
                .bindUI {
                    view().render(it)
                }
    }

    private fun handleSetClick() {
        view().setClick()
                .bindUI {
                    mainNavigator.renderReminderScreen()
                    view().render(TeaseReminderStateClose)
                }
    }

    override fun attachView(view: TeaseReminderView) {
        // Called first so view() returns the new view before the click streams are subscribed.
        super.attachView(view)
        handleDontAskAgainClick()
        handleSetClick()
    }
}
