package de.elnovel.parking.backend.dtos.v2.push

/**
 * Response with Token of the device you added to your registered devices.
 */
class RegisterDeviceResponse(
        /**
         * Token of device which was registered.
         */
        var deviceToken: String? = null
) {

}
