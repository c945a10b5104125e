/*
 * Checks how ParkingTicketMapper builds a ParkingTicket from a backend ticket, optionally joined
 * with a tariff answer, a vehicle, a pre-authorize answer or a purchase answer. Each test compares
 * a whole expected ticket with the mapper's result, so every field counts. The fixtures are built
 * so the ticket and the tariff answer disagree on end and price. Each expectation therefore shows
 * which source the overload under test takes.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.modules.account.model.Address
import de.elnovel.parken.handyparken.modules.location.data.GeoLocationMapper
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStatus
import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import de.elnovel.parken.handyparken.modules.parking.model.TariffInformation
import de.elnovel.parken.handyparken.modules.parking.model.TicketMachine
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleMapper
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v2.parkschein.ParkscheinDTO
import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO
import de.elnovel.parking.backend.dtos.v2.psa.StandortDTO
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPreAuthorizeResponse
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPurchaseResponse
import de.elnovel.parking.backend.dtos.v2.tarif.TarifResponseDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

/** Parking tickets from the backend's ticket, tariff, pre-authorize and purchase answers. */
class ParkingTicketMapperTest {

    /**
     * One instance is shared by the ticket mapper and its TariffMapper, so ticket machines are
     * mapped the same way on both paths.
     */
    private val ticketMachineMapper = TicketMachineMapper(GeoLocationMapper())
    private val mapper = ParkingTicketMapper(
        ticketMachineMapper, GeoLocationMapper(), VehicleMapper(), TariffMapper(ticketMachineMapper)
    )

    /**
     * This is what StandortDTO(48.1, 11.5, "Marienplatz", "1") in ticket() maps to: the
     * coordinates, with street and number as the Address.
     */
    private val place = GeoLocation(48.1, 11.5, address = Address("Marienplatz", "1"))

    /**
     * One backend ticket used by every test. It runs from 2 000 to 6 000 ms, costs "2,50" at
     * machine 4711, and only its open flag and status vary.
     */
    private fun ticket(open: Boolean, status: ParkscheinDTO.Status = ParkscheinDTO.Status.ACTIVE) = ParkscheinDTO(
        uuid = "U1", backofficeid = "B1", status = status, start = Date(2_000), end = Date(6_000), price = "2,50",
        psaNummer = "4711", psaBeschreibung = "Marienplatz", etarif = true, kfzKennzeichen = "M-AB 123",
        position = StandortDTO(48.1, 11.5, "Marienplatz", "1"), isOpen = open
    )

    /**
     * The end 5 000 and price "2,00 €" differ on purpose from the ticket's 6 000 and "2,50", so
     * each test shows whose values the mapper kept.
     */
    private val tariffDTO = TarifResponseDTO(
        tarifID = "T1", parkEnde = Date(5_000), abrechnungsStart = Date(2_000), formatierterPreisEUR = "2,00 €",
        tarifInfoShort = "kurz", tarifInfoComplete = "lang", systemTimeInMillis = 1_500
    )

    /** tariffDTO as the tariff mapper gives it, with the ticket's own values where the mapper takes them. */
    private fun mappedTariff(openTicket: Boolean = false, end: Date = Date(5_000), price: String = "2,00 €") = Tariff(
        id = "T1", systemTimeInMillis = 1_500, openTicket = openTicket, parkingDuration = 0, start = Date(2_000), end = end,
        maxParkingDurationInMinutesFromNow = 0, formattedAmount = price, unBilledIntervals = emptyList(),
        information = TariffInformation("kurz", "lang")
    )

    @Test
    fun anActiveOpenTicketKeepsItsTariffAsMapped() {
        // The mapped vehicle keeps this id, name and plate, and standard = true becomes default =
        // true.
        val kfz = KfzDTO(7, "Golf", "M-AB 123", standard = true, elektroAuto = false)
        // An open ticket keeps the tariff as mapped from tariffDTO (end 5 000, price "2,00 €").
        // The leading 1 000 becomes billableTimeStamp and true becomes prePurchase.
        val expected = ParkingTicket(
            uuid = "U1", backofficeid = "B1", tariff = mappedTariff(), vehicle = Vehicle(7, name = "Golf", licensePlate = "M-AB 123", default = true),
            psaBeschreibung = "Marienplatz", userLocation = place, status = ParkingTicketStatus.ACTIVE,
            prePurchase = true, billableTimeStamp = 1_000
        )
        assertEquals(expected, mapper.map(1_000L, true, ticket(open = true), tariffDTO, kfz))
    }

    @Test
    fun anActiveFixedTicketTakesItsTimesAndPriceFromTheTicket() {
        // A closed ticket gets its tariff rebuilt from the ticket: 2 000 to 6 000, price "2,50"
        // with " €" appended, and the machine from psaBeschreibung and psaNummer. Only the system
        // time and information come from tariffDTO.
        val expected = ParkingTicket(
            uuid = "U1", backofficeid = "B1",
            tariff = Tariff(
                start = Date(2_000), end = Date(6_000), formattedAmount = "2,50 €", systemTimeInMillis = 1_500,
                information = TariffInformation("kurz", "lang"), ticketMachine = TicketMachine("Marienplatz", "4711")
            ),
            vehicle = Vehicle(licensePlate = "M-AB 123"), psaBeschreibung = "Marienplatz", userLocation = place,
            status = ParkingTicketStatus.ACTIVE
        )
        // Here null and false leave billableTimeStamp and prePurchase at their defaults. With no
        // vehicle DTO, the vehicle holds only the ticket's plate.
        assertEquals(expected, mapper.map(null, false, ticket(open = false), tariffDTO, null))
    }

    @Test
    fun theLatestTicketOverridesTheTariffsEndPriceAndOpenFlag() {
        // This two-argument overload keeps tariffDTO's mapping but takes the ticket's end 6 000,
        // its raw price "2,50" and its open flag. The vehicle gets an empty name and electricCar
        // true.
        val expected = ParkingTicket(
            uuid = "U1", backofficeid = "B1", tariff = mappedTariff(openTicket = true, end = Date(6_000), price = "2,50"),
            vehicle = Vehicle(name = "", licensePlate = "M-AB 123", electricCar = true), psaBeschreibung = "Marienplatz",
            userLocation = place, status = ParkingTicketStatus.ACTIVE
        )
        assertEquals(expected, mapper.map(ticket(open = true), tariffDTO))
    }

    @Test
    fun historyTicketsBuildTheirTariffFromTheTicket() {
        // A history ticket needs no tariff answer. Its times, raw price and machine come from the
        // ticket, and its status FINISHED_MANUALLY is kept.
        val expected = ParkingTicket(
            uuid = "U1", backofficeid = "B1",
            tariff = Tariff(start = Date(2_000), end = Date(6_000), formattedAmount = "2,50", ticketMachine = TicketMachine("Marienplatz", "4711")),
            vehicle = Vehicle(licensePlate = "M-AB 123", electricCar = true), psaBeschreibung = "Marienplatz",
            userLocation = place, status = ParkingTicketStatus.FINISHED_MANUALLY
        )
        assertEquals(listOf(expected), mapper.map(listOf(ticket(open = false, ParkscheinDTO.Status.FINISHED_MANUALLY))))
    }

    @Test
    fun aPreauthorizedTicketTakesItsTimesFromMilliseconds() {
        // The millisecond fields become the Dates 2 000 and 6 000. priceEUR becomes amount and the
        // token becomes preAuthorizationToken.
        val response = TicketPreAuthorizeResponse(
            ticketUUID = "U1", ticketStartInMs = 2_000, ticketEndInMs = 6_000, formattedPrice = "2,50 €", priceEUR = 2.5,
            kfz = KfzDTO(7, "Golf", "M-AB 123", elektroAuto = true), preAutorizationToken = "P1"
        )
        val expected = ParkingTicket(
            uuid = "U1", preAuthorizationToken = "P1",
            tariff = Tariff(start = Date(2_000), end = Date(6_000), formattedAmount = "2,50 €", amount = 2.5),
            vehicle = Vehicle(7, name = "Golf", licensePlate = "M-AB 123", electricCar = true)
        )
        assertEquals(expected, mapper.map(response))
        // An open answer with no end or price yields a tariff with only the start, the open flag
        // and amount 0.0.
        val open = TicketPreAuthorizeResponse(isOpenTicket = true, ticketUUID = "U1", ticketStartInMs = 2_000)
        assertEquals(Tariff(start = Date(2_000), openTicket = true, amount = 0.0), mapper.map(open).tariff)
    }

    @Test
    fun aPurchasedTicketComesFromThePurchasedParkschein() {
        // beginAbrechnungInMs 2 000 becomes billableTimeStamp, vorBeginnAbrechnung becomes
        // prePurchase, and hoechstparkdauer becomes the maximum parking duration.
        val response = TicketPurchaseResponse(
            isOpenTicket = true, vorBeginnAbrechnung = true, beginAbrechnungInMs = 2_000, psaDTO = PsaDTO(beschreibung = "Marienplatz"),
            tarifResponseDTO = TarifResponseDTO(hoechstparkdauer = Date(9_000)), purchasedParkschein = ticket(open = false)
        )
        // Times, raw price and plate come from purchasedParkschein. openTicket is true from the
        // answer even though that ticket is closed.
        val expected = ParkingTicket(
            uuid = "U1",
            tariff = Tariff(start = Date(2_000), end = Date(6_000), formattedAmount = "2,50", openTicket = true, maxParkingDuration = Date(9_000)),
            psaBeschreibung = "Marienplatz", userLocation = place, vehicle = Vehicle(licensePlate = "M-AB 123"),
            prePurchase = true, billableTimeStamp = 2_000
        )
        assertEquals(expected, mapper.map(response))
    }
}
