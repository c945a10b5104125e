/*
 * Request that assigns a validFrom date to the package named by packageid; both fields carry
 * Mandatory and Valid.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

import java.util.Date

import javax.validation.Valid

class SaveValidFromRequest(
        @field:Mandatory
        @field:Valid
        var packageid: Long? = null,

        @field:Mandatory
        @field:Valid
        var validFrom: Date? = null
)
