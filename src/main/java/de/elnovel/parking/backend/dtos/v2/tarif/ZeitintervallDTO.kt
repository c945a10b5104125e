/*
 * Describes a daily time window as a TagesIntervallDTO plus start and end offsets in seconds from
 * midnight.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory
import de.elnovel.parking.backend.dtos.v2.validation.StartEnd

@StartEnd
data class ZeitintervallDTO(
        @field:Mandatory
        var tagesIntervall: TagesIntervallDTO? = null,
        var startZeitSecFromMidnightMEZ: Long? = null,
        var endZeitSecFromMidnightMEZ: Long? = null
)
