/*
 * Registers a push token with the backend as an Android device, emitting that token once the call
 * succeeds.
 */
package de.elnovel.parken.handyparken.main.push.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parking.backend.dtos.v2.push.RegisterDeviceRequest
import io.reactivex.rxjava3.core.Single

class PushAPIGateway(private val backendService: BackendService) {

  fun register(deviceId: String): Single<String> {
    val deviceInfo = RegisterDeviceRequest().apply {
      this.deviceToken = deviceId
      this.platformType = "ANDROID"
    }

    // The backend's response is dropped; the emitted string is the token that was just registered.
    return backendService.registerDevice(deviceInfo).map {
      deviceInfo.deviceToken!!
    }
  }
}
