/*
 * Request body holding a key and value pair, both marked mandatory.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class SaveRemoteConfigRequest(
    @Mandatory var key: String? = null,
    @Mandatory var value: String? = null
)
