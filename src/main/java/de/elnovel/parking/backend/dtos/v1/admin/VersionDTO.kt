/*
 * Describes a version with its validUntil Date and the OS as a plain String.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import java.util.Date

class VersionDTO(
        var version: String? = null,
        var validUntil: Date? = null,
        var os: String? = null
)
