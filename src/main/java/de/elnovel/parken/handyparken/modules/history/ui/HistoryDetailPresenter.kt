/*
 * Drives the history detail screen. Once a view is attached, it renders the currently selected
 * parking ticket and routes the veto and map-button clicks to navigation.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.history.domain.SelectParkscheinUseCase
import de.elnovel.parken.handyparken.modules.history.model.HistoryStateClose
import de.elnovel.parken.handyparken.modules.history.model.HistoryStateParkschein

class HistoryDetailPresenter(
        private val mainNavigator: MainNavigator,
        private val selectParkscheinUseCase: SelectParkscheinUseCase
) : BasePresenter<HistoryDetailView>() {

    override fun attachView(view: HistoryDetailView) {
        super.attachView(view)

        // All three bindings are made during attach, so the view's click streams must already be
        // available then.
        loadParkschein()
        handleSendVeto()
        handleClickLocationButton()
    }

    private fun loadParkschein() = bindUI(selectParkscheinUseCase.getCurrent().map { HistoryStateParkschein(it) }) { state -> view().render(state) }

    private fun handleSendVeto() = bindUI(view().clickVeto()) { mainNavigator.renderHistoryVetoScreen() }

    /**
     * After opening the map, the view is told to close, which dismisses the dialog.
     */
    private fun handleClickLocationButton() = bindUI(view().clickLocation()) { mainNavigator.renderMap(); view().render(HistoryStateClose) }

}
