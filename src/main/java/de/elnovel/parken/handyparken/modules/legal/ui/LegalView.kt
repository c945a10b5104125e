/*
 * Contract the presenter drives: one render sink for LegalViewState, plus one Unit click stream
 * per button or link that the presenter subscribes to.
 */
package de.elnovel.parken.handyparken.modules.legal.ui

import de.elnovel.parken.handyparken.modules.legal.model.LegalViewState

import io.reactivex.rxjava3.core.Observable

interface LegalView {

    fun render(state: LegalViewState)
    fun clicksTermsAndConditiionLink(): Observable<Unit>
    fun clicksPrivacyLink(): Observable<Unit>
    fun clicksImprint(): Observable<Unit>
    fun clicksLicensesLink(): Observable<Unit>
    fun clicksComposeEmail(): Observable<Unit>
    fun clicksHotline(): Observable<Unit>
}
