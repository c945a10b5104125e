/*
 * Decides which screen startup leads to. If the Google Play connection code is not SUCCESS, it
 * emits a single error state at once. Otherwise it emits Busy first, initialises secure storage,
 * and then turns the welcome tour use case's answer into ShowTour when true or ShowMain when
 * false. That path runs on the IO scheduler.
 */
package de.elnovel.parken.handyparken.main.startup.domain

import com.google.android.gms.common.ConnectionResult
import de.elnovel.parken.handyparken.main.startup.model.StartUpState
import de.elnovel.parken.handyparken.main.startup.model.StartUpStateBusy
import de.elnovel.parken.handyparken.main.startup.model.StartUpStateGooglePlayServicesError
import de.elnovel.parken.handyparken.main.startup.model.StartUpStateShowMain
import de.elnovel.parken.handyparken.main.startup.model.StartUpStateShowTour
import de.elnovel.parken.handyparken.main.storage.InitializeSecureStorageUseCase
import de.elnovel.parken.handyparken.main.tour.domain.HasWelcomeTourBeShownUseCase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

/**
 * The Google Play result is a ConnectionResult code fixed at construction, so execute checks that
 * stored value rather than querying again.
 */
class StartUpUseCase(
    private val initializeSecureStorageUseCase: InitializeSecureStorageUseCase,
    private val googlePlayConnectionResult: Int,
    private val hasTourBeShownUseCase: HasWelcomeTourBeShownUseCase
) {

    private fun initialiseSecureStorage(): Observable<Boolean> {
        return initializeSecureStorageUseCase.execute()
            .doOnError { Timber.e(it, "startup failure") }
    }

    private fun tourRequired(): Observable<StartUpState> {
        return hasTourBeShownUseCase.execute().map {
            if (it) StartUpStateShowTour else StartUpStateShowMain
        }
    }

    fun execute(): Observable<StartUpState> {
        return if (googlePlayConnectionResult != ConnectionResult.SUCCESS) {
            Observable.just(StartUpStateGooglePlayServicesError)
        } else
            initialiseSecureStorage().flatMap { tourRequired() }.startWithItem(StartUpStateBusy)
                .subscribeOn(Schedulers.io())
    }
}
