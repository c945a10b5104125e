/*
 * Request body pairing a version string with an OsDTO, both mandatory; validUntil is an optional
 * Long, unlike the Date in VersionDTO.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.OsDTO
import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class SaveVersionRequest(
        @Mandatory var version: String? = null,
        @Mandatory var os: OsDTO? = null,
        var validUntil: Long? = null
)
