/*
 * Builds TicketMachine models either from a number and name or from a psaDTO, whose location goes
 * through GeoLocationMapper.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationMapper
import de.elnovel.parken.handyparken.modules.parking.model.TicketMachine
import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO

class TicketMachineMapper(
    private val geoLocationMapper: GeoLocationMapper
) {
    fun map(number: String?, name: String?): TicketMachine? {
        // Without a number there is no machine, so null is returned even when a name is given.
        if (number == null) {
            return null
        }
        return TicketMachine(
            name = name,
            number = number
        )
    }

    fun map(psaDTO: PsaDTO?) : TicketMachine? {
        if (psaDTO == null) {
            return null
        }
        return TicketMachine(
            number = psaDTO.nummer,
            location = geoLocationMapper.map(psaDTO.standort),
            name = psaDTO.beschreibung
        )
    }
}
