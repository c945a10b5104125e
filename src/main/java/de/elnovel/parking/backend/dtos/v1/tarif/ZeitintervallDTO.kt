package de.elnovel.parking.backend.dtos.v1.tarif

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import de.elnovel.parking.backend.dtos.v1.validation.StartEnd

/**
 * Class representing intervalls in times
 *
 * @param tagesIntervall das Tagesintervall
 * @param startZeitSecFromMidnightMEZ Start der Zeit in Sekunden seit Mitternacht in mitteleuropäischer Zeit
 * @param endZeitSecFromMidnightMEZ das Ende der Zeit in Sekunden seit Mitternacht in mitteleuropäischer Zeit
 */
@StartEnd
data class ZeitintervallDTO(
        @field:Mandatory
        var tagesIntervall: TagesIntervallDTO? = null,
        var startZeitSecFromMidnightMEZ: Long? = null,
        var endZeitSecFromMidnightMEZ: Long? = null)
