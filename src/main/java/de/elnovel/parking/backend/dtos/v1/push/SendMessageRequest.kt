package de.elnovel.parking.backend.dtos.v1.push

/**
 * This class represents a request for sending either a parkschein-expired message or a parkschein reminder message to a mobile-app device.
 */
class SendMessageRequest(val deviceId: String? = null)
