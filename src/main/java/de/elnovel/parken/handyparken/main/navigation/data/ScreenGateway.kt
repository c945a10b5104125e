/*
 * Keeps the last screen reported through updateVisibleScreen and pushes each update to whoever
 * observes the changes. The update happens only when the Observable it returns is subscribed, and
 * it runs once for each subscription.
 */
package de.elnovel.parken.handyparken.main.navigation.data

import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class ScreenGateway() {

    private var visibleScreen: AppScreen = AppScreen.UNKNOWN
    private val visibleScreenChangesSubject = PublishSubject.create<AppScreen>()

    fun observeVisibleScreenChanges(): Observable<AppScreen> {
        return visibleScreenChangesSubject.hide()
    }

    fun updateVisibleScreen(screen: AppScreen): Observable<AppScreen> {
        return Observable.fromCallable {
            visibleScreen = screen
            visibleScreenChangesSubject.onNext(visibleScreen)
            return@fromCallable visibleScreen
        }
    }
}
