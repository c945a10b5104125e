/*
 * Contract between ConfirmAgbFragment and ConfirmAgbPresenter: user actions go out as streams, and
 * ConfirmAgbState values come in through render.
 */
package de.elnovel.parken.handyparken.modules.agb.ui

import de.elnovel.parken.handyparken.modules.agb.model.ConfirmAgbState
import io.reactivex.rxjava3.core.Observable

interface ConfirmAgbView {
    fun clicksCancel(): Observable<Unit>
    fun clicksConfirm(): Observable<Boolean>
    fun render(state: ConfirmAgbState)
    fun clicksPrivacyLink(): Observable<Unit>
    fun clicksTermsAndConditionLink(): Observable<Unit>
    fun validateCheckbox(): Observable<Boolean>
}
