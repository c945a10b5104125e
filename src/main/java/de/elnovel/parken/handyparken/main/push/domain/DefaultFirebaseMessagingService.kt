/*
 * Handles each incoming push message in two steps. It first forces a refresh of the active parking
 * ticket's state, so that state is fetched again for every message. It then shows a notification
 * built from the message data under the app's name.
 */
package de.elnovel.parken.handyparken.main.push.domain

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.main.push.model.PushNotification
import de.elnovel.parken.handyparken.modules.parking.domain.LoadActiveParkingTicketUseCase
import org.koin.android.ext.android.inject
import timber.log.Timber

class DefaultFirebaseMessagingService : FirebaseMessagingService() {

  private val loadActiveParkingTicketUseCase: LoadActiveParkingTicketUseCase by inject()

  private fun refreshCurrentTicketStatus() {
    loadActiveParkingTicketUseCase.forceTicketStateUpdate()
  }

  override fun onMessageReceived(message: RemoteMessage) {
    Timber.i("incoming content=$message")

    Timber.d("refreshing current ticket status due to received PN!")
    refreshCurrentTicketStatus()

    // The message's key-value data map is passed on unchanged, and fromData decides what the
    // notification shows.
    PushNotification.fromData(
      getString(R.string.app_name), message.data
    ).send(this)
  }



}
