package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationMapper
import de.elnovel.parken.handyparken.modules.parking.model.TicketMachine
import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO

class TicketMachineMapper(
    private val geoLocationMapper: GeoLocationMapper
) {
    /**
     * Without a number there is no machine, so null is returned even when a name is given.
     */
    fun map(number: String?, name: String?): TicketMachine? {
        if (number == null) {
            return null
        }
        return TicketMachine(
            tag = name,
            identifier = number
        )
    }

    /**
     * A null DTO maps to no ticket machine, which leaves Tariff.ticketMachine null.
     */
    fun map(psaDTO: PsaDTO?) : TicketMachine? {
        if (psaDTO == null) {
            return null
        }
        return TicketMachine(
            identifier = psaDTO.nummer,
            geoLocation = geoLocationMapper.map(psaDTO.standort),
            tag = psaDTO.beschreibung
        )
    }
}
