/*
 * Registers the device's Firebase token with the backend, but only for an authenticated user.
 * execute fetches the token and then runs the same backend registration that the token-refresh
 * service calls directly. Failures are retried with growing delays. Errors never reach the
 * subscriber, because after the last attempt the stream emits an empty string instead.
 */
package de.elnovel.parken.handyparken.main.push.domain

import de.elnovel.parken.handyparken.main.push.data.FirebaseGateway
import de.elnovel.parken.handyparken.main.push.data.PushAPIGateway
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class RegisterUserDeviceForPushNotificationsUseCase(
  private val pushAPIGateway: PushAPIGateway,
  private val firebaseGateway: FirebaseGateway,
  private val isAuthenticatedUseCase: IsAuthenticatedUseCase
) {

  val maxRetries = 3
  val exponentialBackoffBaseInSec = 3.0

  fun execute(): Observable<String> {
    return firebaseGateway
      .instanceIdToken()
      .flatMapMaybe {
        executeBackendRegistration(it)
      }
      // retry with exponential backoff, give up once maxRetries is reached
      .retryWhen { errors ->
        errors.zipWith(Observable.range(1, maxRetries), { error, retryCounter ->
          Retry(error, retryCounter)
        }).flatMap { retry ->
          if (retry.retryCounter == maxRetries) {
            // This is reached on the third failure, after errors one and two were paired with
            // counters 1 and 2, so three attempts run in total before this error ends the chain.
            throw retry.error
          }
          // Counter 1 waits 3^1 = 3 s and counter 2 waits 3^2 = 9 s before the token stream is
          // subscribed again.
          val seconds = exponentialBackoffBaseInSec.pow(retry.retryCounter).toLong()
          Timber.w("register device for push notifications failed. automatic retry in $seconds seconds (retry #${retry.retryCounter})")
          Observable.timer(seconds, TimeUnit.SECONDS)
        }
      }
      .onErrorReturn {
        Timber.w("register device for push notifications failed finally")
        ""
      }
  }

  fun executeBackendRegistration(token: String): Maybe<String> {
    // For a signed-out user the filter yields an empty Maybe, so no backend call is made and
    // nothing is emitted.
    return Single.fromObservable(isAuthenticatedUseCase.execute())
      .filter { it }
      .flatMapSingle {
        pushAPIGateway.register(token)
      }
      .subscribeOn(Schedulers.io())
      .doOnError { Timber.e(it, "register Firebase token backend call failed") }
      .doOnSuccess { Timber.d("register Firebase token backend call succeeded") }
  }

  private data class Retry(val error: Throwable, val retryCounter: Int)

}
