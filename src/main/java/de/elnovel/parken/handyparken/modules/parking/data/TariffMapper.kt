/*
 * Converts the backend tariff response into the app's Tariff model, filling in defaults for
 * missing values and delegating the ticket machine part to TicketMachineMapper.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import de.elnovel.parken.handyparken.modules.parking.model.TariffInformation
import de.elnovel.parken.handyparken.modules.parking.model.TimeInterval
import de.elnovel.parking.backend.dtos.v2.tarif.TarifResponseDTO

class TariffMapper(
    private val ticketMachineMapper: TicketMachineMapper
) {

    fun map(tarifResponseDTO: TarifResponseDTO?): Tariff {
        // A null response yields a default Tariff() instead of failing, so callers get a value
        // either way.
        if (tarifResponseDTO == null) {
            return Tariff()
        }
        // Each unbilled period becomes a TimeInterval, and a missing list gives an empty one. An
        // entry with a null start or end throws from !! and aborts the whole mapping.
        val timeIntervals = tarifResponseDTO.nichtBewirtschafteteZeiten?.map {
            TimeInterval(
                it.start!!,
                it.ende!!,
                it.relativeStartMin,
                it.relativeEndMin,
                it.dauerInMin
            )
        } ?: listOf()

        // Missing short or full tariff texts become empty strings.
        val tariffInformation = TariffInformation(
            shortInfo = tarifResponseDTO.tarifInfoShort ?: "",
            description = tarifResponseDTO.tarifInfoComplete ?: ""
        )

        // Only parkingDuration gets a default (0) here; other fields are copied as the DTO holds
        // them. ticketMachine is null when the response has no psaDTO.
        return Tariff(
            id = tarifResponseDTO.tarifID,
            systemTimeInMillis = tarifResponseDTO.systemTimeInMillis,
            openTicket = tarifResponseDTO.isOffenerParkschein,
            parkingDuration = tarifResponseDTO.parkDauerInMinuten ?: 0,
            start = tarifResponseDTO.abrechnungsStart,
            end = tarifResponseDTO.parkEnde,
            noStandingStart = tarifResponseDTO.halteverbot,
            maxParkingDuration = tarifResponseDTO.hoechstparkdauer,
            maxParkingDurationInMinutesFromNow = tarifResponseDTO.bewirtschafteteteHoechstparkdauerInMin,
            ticketMachine = ticketMachineMapper.map(tarifResponseDTO.psaDTO),
            formattedAmount = tarifResponseDTO.formatierterPreisEUR,
            amount = tarifResponseDTO.betragEUR,
            unBilledIntervals = timeIntervals,
            information = tariffInformation,
            parkingTimeInterval = tarifResponseDTO.parkingTimeInterval,
            neighbouringDifferentPrices = tarifResponseDTO.neighbouringDifferentPrices,
            anwohnerparken = tarifResponseDTO.anwohnerparken
        )
    }
}
