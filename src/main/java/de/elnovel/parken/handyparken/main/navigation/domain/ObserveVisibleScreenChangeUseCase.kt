/*
 * Relays the gateway's visible-screen changes. subscribeOn(io) moves only the subscription, so
 * items still arrive on whichever thread posts the update, and earlier screens are not replayed.
 */
package de.elnovel.parken.handyparken.main.navigation.domain

import de.elnovel.parken.handyparken.main.navigation.data.ScreenGateway
import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class ObserveVisibleScreenChangeUseCase(
    private val screenGateway: ScreenGateway
) {
    fun execute(): Observable<AppScreen> {
        return screenGateway.observeVisibleScreenChanges().subscribeOn(Schedulers.io())
    }
}
