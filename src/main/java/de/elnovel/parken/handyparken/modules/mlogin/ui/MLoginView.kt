/*
 * Contract between the activity and MLoginPresenter: four event streams that the presenter
 * subscribes to, and render, which receives the resulting states.
 */
package de.elnovel.parken.handyparken.modules.mlogin.ui

import de.elnovel.mlogin.commons.MAuthException
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginAuthState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginLoginResult

import io.reactivex.rxjava3.core.Observable

interface MLoginView {
    fun onLoggedin(): Observable<MLoginLoginResult>
    fun onLogin(): Observable<Any>
    fun onPersonalData(): Observable<Any>
    fun onError(): Observable<Pair<String, MAuthException>>
    fun render(state: MLoginAuthState)
}
