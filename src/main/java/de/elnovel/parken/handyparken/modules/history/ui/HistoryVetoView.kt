/*
 * Declares the event streams the veto presenter subscribes to when it attaches. It also declares
 * the render callback that receives every VetoState. This includes loaded user data, the ticket,
 * validation results, send results and the invalid-email state.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import de.elnovel.parken.handyparken.modules.history.model.VetoState

import io.reactivex.rxjava3.core.Observable

interface HistoryVetoView {

    fun transferConfirmChange(): Observable<Boolean>
    fun aktenzeichenChange(): Observable<String>
    fun aktenzeichenInputDone(): Observable<String>
    fun messageChange(): Observable<String>
    fun messageInputDone(): Observable<String>
    fun mobileChange(): Observable<String>
    fun mobileInputDone(): Observable<String>
    fun copyConfirmChange(): Observable<Boolean>
    fun emailChange(): Observable<String>
    fun emailInputDone(): Observable<String>
    fun driverChange(): Observable<Boolean>
    fun clickVetoSend(): Observable<Unit>

    fun render(state: VetoState)
}
