/*
 * Connects the dialog's stream of picked end times to the tariff use case and feeds each resulting
 * state back to the view's render.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffWithEndUseCase

class SelectEndTimeDialogPresenter(private val fetchTariffWithEndUseCase: FetchTariffWithEndUseCase) : BasePresenter<SelectEndTimeDialogView>() {

    override fun attachView(view: SelectEndTimeDialogView) {
        super.attachView(view)
        handleEndTimeSelected()
    }

    private fun handleEndTimeSelected() {
        // flatMap starts one use-case call per selection and merges their states in the order they
        // arrive.
        val uiComposite = view().endTimeSelected().flatMap { fetchTariffWithEndUseCase.execute(it) }
        bindUI(uiComposite, { view().render(it) })
    }
}
