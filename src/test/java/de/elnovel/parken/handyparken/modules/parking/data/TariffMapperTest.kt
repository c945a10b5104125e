/*
 * Checks TariffMapper once with a tariff answer that has every field set, and once with an empty
 * and a null answer. The mapper gets a TicketMachineMapper, which turns the PSA into a
 * TicketMachine with its location. The first test fixes which backend field feeds which Tariff
 * field. The second fixes the fallbacks for missing fields.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.modules.account.model.Address
import de.elnovel.parken.handyparken.modules.location.data.GeoLocationMapper
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import de.elnovel.parken.handyparken.modules.parking.model.TariffInformation
import de.elnovel.parken.handyparken.modules.parking.model.TicketMachine
import de.elnovel.parken.handyparken.modules.parking.model.TimeInterval
import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO
import de.elnovel.parking.backend.dtos.v2.psa.StandortDTO
import de.elnovel.parking.backend.dtos.v2.tarif.TarifResponseDTO
import de.elnovel.parking.backend.dtos.v2.tarif.ZeitraumDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

/** The backend's tariff answer as the tariff screens and the purchase get it. */
class TariffMapperTest {

    private val mapper = TariffMapper(TicketMachineMapper(GeoLocationMapper()))

    @Test
    fun mapsEveryPartOfTheTariffResponse() {
        val dto = TarifResponseDTO(
            tarifID = "T1", isOffenerParkschein = true, parkDauerInMinuten = 60, absoluteParkDauerInMinuten = 75,
            parkStart = Date(1_000), parkEnde = Date(5_000), abrechnungsStart = Date(2_000), halteverbot = Date(7_000),
            hoechstparkdauer = Date(9_000), bewirtschafteteteHoechstparkdauerInMin = 120,
            psaDTO = PsaDTO(nummer = "4711", beschreibung = "Marienplatz", standort = StandortDTO(48.1, 11.5, "Marienplatz", "1")),
            formatierterPreisEUR = "2,50 €", betragEUR = 2.5,
            nichtBewirtschafteteZeiten = listOf(ZeitraumDTO(Date(3_000), Date(4_000), dauerInMin = 15, relativeStartMin = 10, relativeEndMin = 25)),
            tarifInfoComplete = "lang", tarifInfoShort = "kurz", parkingTimeInterval = "Mo-Fr 8-20",
            systemTimeInMillis = 1_500, neighbouringDifferentPrices = true, anwohnerparken = true
        )
        // abrechnungsStart 2 000, not parkStart 1 000, becomes start, and
        // absoluteParkDauerInMinuten 75 appears nowhere. parkDauerInMinuten 60 becomes
        // parkingDuration, halteverbot becomes noStandingStart, and the managed maximum 120
        // becomes maxParkingDurationInMinutesFromNow. The interval's minutes are reordered:
        // ZeitraumDTO's duration 15, start 10 and end 25 become TimeInterval(…, 10, 25, 15).
        val expected = Tariff(
            id = "T1", systemTimeInMillis = 1_500, openTicket = true, parkingDuration = 60,
            start = Date(2_000), end = Date(5_000), noStandingStart = Date(7_000), maxParkingDuration = Date(9_000),
            maxParkingDurationInMinutesFromNow = 120,
            ticketMachine = TicketMachine("Marienplatz", "4711", GeoLocation(48.1, 11.5, address = Address("Marienplatz", "1"))),
            formattedAmount = "2,50 €", amount = 2.5,
            unBilledIntervals = listOf(TimeInterval(Date(3_000), Date(4_000), 10, 25, 15)),
            information = TariffInformation(shortInfo = "kurz", description = "lang"),
            parkingTimeInterval = "Mo-Fr 8-20", neighbouringDifferentPrices = true, anwohnerparken = true
        )
        assertEquals(expected, mapper.map(dto))
    }

    @Test
    fun missingPartsBecomeEmptyValuesAndNoResponseAnEmptyTariff() {
        // An empty answer still gives zeros, an empty interval list and empty information strings.
        // That differs from the untouched defaults that a null answer gives on the next line but
        // one.
        val expected = Tariff(
            systemTimeInMillis = 0, parkingDuration = 0, maxParkingDurationInMinutesFromNow = 0,
            unBilledIntervals = emptyList(), information = TariffInformation("", "")
        )
        assertEquals(expected, mapper.map(TarifResponseDTO()))
        assertEquals(Tariff(), mapper.map(null))
    }
}
