/*
 * Receives each new Firebase token and passes it to backend registration, which only calls the
 * backend for a signed-in user. Pending registrations are kept in a disposable container that is
 * cleared when the service is destroyed, which cancels calls still in flight.
 */
package de.elnovel.parken.handyparken.main.push.domain

import com.google.firebase.messaging.FirebaseMessagingService
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import timber.log.Timber

class DefaultFirebaseInstanceIDService : FirebaseMessagingService() {

  private val registerTokenUseCase: RegisterUserDeviceForPushNotificationsUseCase by inject()
  private var disposables = CompositeDisposable()

  override fun onDestroy() {
    super.onDestroy()
    disposables.clear()
    disposables = CompositeDisposable()
  }

  override fun onNewToken(token: String) {
    super.onNewToken(token)
    Timber.i("new firebase id token received")
    disposables.add(registerTokenUseCase.executeBackendRegistration(token).subscribe())
  }
}
