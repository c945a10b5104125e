/*
 * Request to set one remote config entry; key and value are both marked Mandatory.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class SaveRemoteConfigRequest(
        @field:Mandatory
        var key: String? = null,
        @field:Mandatory
        var value: String? = null
)
