/*
 * Koin definition function that resolves a FetchTariffWithEndUseCase from the scope and gives it
 * to a new SelectEndTimeDialogPresenter as its sole dependency; definition parameters are ignored.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.domain.FetchTariffWithEndUseCase
import de.elnovel.parken.handyparken.modules.parking.ui.SelectEndTimeDialogPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SelectEndTimeDialogPresenterDefinition : (Scope, DefinitionParameters) -> SelectEndTimeDialogPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): SelectEndTimeDialogPresenter {
        val ftweuc: FetchTariffWithEndUseCase = scope.get()
        return SelectEndTimeDialogPresenter(ftweuc)
    }
}
