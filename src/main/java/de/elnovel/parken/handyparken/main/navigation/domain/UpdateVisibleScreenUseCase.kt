/*
 * Records a newly visible screen through the gateway on the IO scheduler. Nothing is stored or
 * broadcast until the returned Observable is subscribed; it then emits that screen once and
 * completes.
 */
package de.elnovel.parken.handyparken.main.navigation.domain

import de.elnovel.parken.handyparken.main.navigation.data.ScreenGateway
import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class UpdateVisibleScreenUseCase(
    private val screenGateway: ScreenGateway
) {
    fun execute(screen: AppScreen): Observable<AppScreen> {
        return screenGateway.updateVisibleScreen(screen).subscribeOn(Schedulers.io())
    }
}
