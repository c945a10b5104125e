/*
 * Returns a device push token, left null when no value is set.
 */
package de.elnovel.parking.backend.dtos.v1.push

class RegisterDeviceResponse(var deviceToken: String? = null)
