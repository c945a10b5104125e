package de.elnovel.parking.backend.dtos.v2.push

/**
 * Request with token of device.
 *
 */
class SendMessageRequest(
    var deviceId: String? = null
)
