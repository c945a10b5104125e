package de.elnovel.parking.backend.dtos.v1.push

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

data class RegisterDeviceRequest(

    /**
     * The device token of the device (push token).
     * This token will be used to push real time notifications to the device.
     */
    @field:Mandatory
    var deviceToken: String? = null,

    /**
     * Specifies the type of the mobile device platform on which the mobile app is running.
     * e.g. IOS or Android
     */
    @field:Mandatory
    var platformType: String? = null
)
