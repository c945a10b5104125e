/*
 * Describes a version with its validUntil date, and gives os as a plain string.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import java.util.Date

class VersionDTO(
        var version: String? = null,
        var validUntil: Date? = null,
        var os: String? = null
)
