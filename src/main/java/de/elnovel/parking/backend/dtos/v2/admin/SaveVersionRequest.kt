/*
 * Request to save a version for an OsDTO; version and os are Mandatory, and validUntil is an
 * optional Long rather than a Date.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.OsDTO
import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class SaveVersionRequest(
        @field:Mandatory
        var version: String? = null,
        @field:Mandatory
        var os: OsDTO? = null,
        var validUntil: Long? = null
)
