/*
 * Checks that secure storage works by loading a test key, storing a test value and loading it
 * back, emitting true only when the value read back matches. The whole chain runs on the io
 * scheduler, logs each error, and is resubscribed after failures.
 */
package de.elnovel.parken.handyparken.main.storage

import de.elnovel.parken.handyparken.main.storage.data.SecureStorageGateway
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Checks the secure storage by writing a test value and reading it back, retrying a few times on failure.
 */
class InitializeSecureStorageUseCase(private val secureStorageGateway: SecureStorageGateway) {

    fun execute(): Observable<Boolean> =
        secureStorageGateway.load("init_test", "", false)
            .flatMap { secureStorageGateway.store("init_test", "init_test") }
            .flatMap { secureStorageGateway.load("init_test", "") }
            .map { it == "init_test" }
            .toObservable()
            .subscribeOn(Schedulers.io())
            .doOnError { Timber.e(it, "Initialisation of keystore failed.") }
            .retryWhen { attempts ->
                attempts.zipWith(Observable.range(1, 5),
                    BiFunction<Throwable, Int, Int> { _, i -> i }).flatMap {
                    // Each error is paired with a number from 1 to 5, so retries stop after five
                    // failures, and each retry waits 300 ms before resubscribing.
                    Observable.timer(300, TimeUnit.MILLISECONDS)
                }
            }
}
