/*
 * Builds Consumers that log stream values with Timber. Throwables go to the error log with their
 * stack trace, and every other value goes to the debug log.
 */
package de.elnovel.parken.handyparken.common.rx

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

object RxLog {

    fun <T : Any> log(): Consumer<T> = Consumer { t ->
        when (t) {
            null, !is Throwable -> Timber.d("consumer=%s", t)
            else -> Timber.e(t, "consumer error")
        }
    }

    /**
     * Same as log(), but prefixes debug output with the given message; errors keep the fixed text.
     */
    fun <T : Any> log(message: String): Consumer<T> = Consumer { t ->
        when (t) {
            null, !is Throwable -> Timber.d("%s [consumer=%s]", message, t)
            else -> Timber.e(t, "consumer error")
        }
    }
}
