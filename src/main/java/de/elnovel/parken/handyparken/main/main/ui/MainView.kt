/*
 * Screen contract for MainPresenter: two event streams it listens to, and render for states.
 */
package de.elnovel.parken.handyparken.main.main.ui

import de.elnovel.parken.handyparken.main.main.model.MainState
import io.reactivex.rxjava3.core.Observable

interface MainView {
    fun aboutToLeaveApp(): Observable<Any>
    fun aboutToRenderFirstScreen(): Observable<Any>
    fun render(state: MainState)
}
