package de.elnovel.parking.backend.dtos.v2.push

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

/**
 * Request to add a device to registered devices of a user.
 */
data class RegisterDeviceRequest(

        /**
         * Token of device.
         */
        @field:Mandatory
        var deviceToken: String? = null,
        /**
         * Type of platform of the device.
         */
        @field:Mandatory
        var platformType: String? = null)
