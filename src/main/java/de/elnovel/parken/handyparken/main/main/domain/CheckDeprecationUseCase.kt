/*
 * Builds a deprecation check by fetching the server's app status for the current version code
 * while also checking whether the user holds an active parking ticket. The status path writes any
 * remote config pairs to local storage before taking its days-to-force-update value. Each path has
 * a one-second timeout and an empty fallback (-1 days, false).
 */
package de.elnovel.parken.handyparken.main.main.domain

import de.elnovel.parken.handyparken.common.helper.AppHelper
import de.elnovel.parken.handyparken.main.startup.data.MobileClientAPIGateway
import de.elnovel.parken.handyparken.main.startup.model.AppStatus
import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import de.elnovel.parken.handyparken.modules.parking.domain.ParkingStateUseCase
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketPurchased
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketUserInput
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class CheckDeprecationUseCase(
    private val mobileClientAPIGateway: MobileClientAPIGateway,
    private val localStorageGateway: LocalStorageGateway,
    private val parkingStateUseCase: ParkingStateUseCase,
    private val isAuthenticatedUseCase: IsAuthenticatedUseCase
) {

    /**
     * If no value arrives within one second, the timeout ends this stream with an error rather
     * than the false fallback, which only applies when the stream completes empty.
     */
    private fun getCurrentParkingState(): Observable<Boolean> {
        return isAuthenticatedUseCase.execute().flatMap { isAuthenticated ->
            if (isAuthenticated)
                // A ticket is loaded only for an authenticated user; otherwise the user-input
                // state is emitted, and it maps to false below.
                parkingStateUseCase.loadCurrentTicket()
            else
                Observable.just(ParkingStateTicketUserInput)
        }
            .map { parkingState ->
                parkingState is ParkingStateTicketPurchased ||
                        parkingState is ParkingStateBusy
            }
            .defaultIfEmpty(false)
            .timeout(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
    }

    private fun getDeprecationStatus(): Observable<Int> {
        return isAuthenticatedUseCase.execute().flatMap {
            // The authentication value is ignored, and the status request runs once for each value
            // the check emits.
            mobileClientAPIGateway.status(AppHelper.versionCode().toString()).subscribeOn(
                Schedulers.io()
            )
        }.flatMap { saveRemoteConfigInLocalStorage(it) }
            .map { it.daysToForceUpdate }
            .defaultIfEmpty(-1)
            .timeout(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
    }

    private fun saveRemoteConfigInLocalStorage(appStatus: AppStatus): Observable<AppStatus> {
        return Observable.fromCallable {
            // A null remote config stores nothing; otherwise each pair is written with its first
            // element as the key and its second as the value.
            appStatus.remoteConfig?.toList().orEmpty().forEach { configPair ->
                localStorageGateway.storeString(key = configPair.first, value = configPair.second)
            }
            return@fromCallable appStatus
        }
    }

    fun execute(): Observable<DeprecationResult> {
        // Zip pairs the first item of each stream, so an error or timeout in either one fails the
        // result; for example, an empty status stream and no ticket give DeprecationResult(-1,
        // false).
        return Observable.zip(
            getDeprecationStatus(),
            getCurrentParkingState(),
            BiFunction<Int, Boolean, DeprecationResult> { daysToForceUpdate, hasActiveParkingTicket ->
                DeprecationResult(daysToForceUpdate, hasActiveParkingTicket)
            }).subscribeOn(Schedulers.io())
    }
}
