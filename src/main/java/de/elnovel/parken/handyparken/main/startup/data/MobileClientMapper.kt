/*
 * Converts a client status response into AppStatus, copying session validity and the update
 * deadline and using an empty map when remote configs are null.
 */
package de.elnovel.parken.handyparken.main.startup.data

import de.elnovel.parken.handyparken.main.startup.model.AppStatus
import de.elnovel.parking.backend.dtos.v2.mobileclient.MobileClientStatusResponse

class MobileClientMapper {

    fun map(response: MobileClientStatusResponse): AppStatus {
        return AppStatus(response.validSession, response.forceUpdateInDays, response.remoteConfigs ?: emptyMap())
    }
}
