/*
 * Converts backend parking-ticket data into the app's ParkingTicket model: stored ticket records
 * (alone or with a tariff response), pre-authorization responses and purchase responses. Each map
 * overload reads one source shape and assembles the Tariff, Vehicle and location parts. Where it
 * does not build a part inline, it delegates to the injected ticket-machine, geo-location, vehicle
 * and tariff mappers. Status translation is shared by the record-based overloads. The mapper keeps
 * no mutable state.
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
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPreAuthorizeResponse
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPurchaseResponse
import de.elnovel.parking.backend.dtos.v2.tarif.TarifResponseDTO

import java.util.Date

import timber.log.Timber

class ParkingTicketMapper(
        private val ticketMachineMapper: TicketMachineMapper,
        private val geoLocationMapper: GeoLocationMapper,
        private val vehicleMapper: VehicleMapper,
        private val tariffMapper: TariffMapper) {

    /**
     * Matches the backend status to the app enum by constant name. A DTO status with no same-named
     * ParkingTicketStatus constant yields null and a warning log instead of an exception. A null
     * input also yields null.
     */
    private fun parkingTicketstatusFromDTO(status: ParkscheinDTO.Status?): ParkingTicketStatus? {
        if (status == null) return null
        return try {
            ParkingTicketStatus.valueOf(status.name)
        } catch (e: Exception) {
            Timber.w(e, "Unknown DTO status")
            null
        }
    }

    /**
     * With a tariff response, its mapped Tariff is used, with openTicket taken from the record.
     * Without one, a Tariff is assembled from the record's start, price, end and machine fields.
     * In both cases end and formattedAmount are then overwritten from the record, so the record's
     * values win over the tariff response's.
     */
    fun map(parkscheinDTO: ParkscheinDTO, tariffDTO: TarifResponseDTO? = null): ParkingTicket {
        val tariffResult = tariffDTO?.let {
            tariffMapper.map(tariffDTO).copy(
                openTicket = parkscheinDTO.isOpen
            )
        } ?: Tariff(
                start = parkscheinDTO.start,
                formattedAmount = parkscheinDTO.price,
                openTicket = parkscheinDTO.isOpen,
                end = parkscheinDTO.end,
                ticketMachine = ticketMachineMapper.map(parkscheinDTO.psaNummer, parkscheinDTO.psaBeschreibung)
        )

        // The record's license plate must be non-null, or !! throws NullPointerException. A
        // missing vehicle name becomes an empty string.
        return ParkingTicket(
                uuid = parkscheinDTO.uuid,
                backofficeid = parkscheinDTO.backofficeid,
                tariff = tariffResult.copy(
                        end = parkscheinDTO.end,
                        formattedAmount = parkscheinDTO.price
                ),
                vehicle = Vehicle(name = parkscheinDTO.kfzName ?: "", licensePlate = parkscheinDTO.kfzKennzeichen!!, electricCar = parkscheinDTO.etarif),
                psaBeschreibung = parkscheinDTO.psaBeschreibung,
                userLocation = geoLocationMapper.map(parkscheinDTO.position),
                status = parkingTicketstatusFromDTO(parkscheinDTO.status)
        )
    }

    /**
     * The tariff source depends on tariffDTO and isOpen. With a tariff response on an open ticket,
     * the Tariff comes wholly from tariffMapper, and the record's start, end and price are not
     * used. In every other case it is built from the record, and the tariff response, if any, only
     * supplies system time and info texts.
     */
    fun map(billableTimestamp: Long?, prePurchase: Boolean, dto: ParkscheinDTO, tariffDTO: TarifResponseDTO?, kfz: KfzDTO?): ParkingTicket {

        // A null position gives a null location. A missing street or house number becomes an empty
        // string.
        val location = dto.position?.let {
            GeoLocation(address = Address(street = it.strasse ?: "", number = it.hausnummer ?: ""),
                    longitude = it.lng,
                    latitude = it.lat)

        }

        // The KfzDTO mapping is preferred. Only when vehicleMapper returns null is a plate-only
        // Vehicle made from the record, whose plate must then be non-null.
        val vehicle = vehicleMapper.map(kfz) ?: Vehicle(licensePlate = dto.kfzKennzeichen!!)

        // Example: an open ticket with a tariff response takes this branch. A closed ticket with
        // the same response falls through to the record-built tariff below.
        if (tariffDTO != null && dto.isOpen) {
            return ParkingTicket(
                    uuid = dto.uuid,
                    backofficeid = dto.backofficeid,
                    tariff = tariffMapper.map(tariffDTO),
                    vehicle = vehicle,
                    psaBeschreibung = dto.psaBeschreibung,
                    userLocation = location,
                    status = parkingTicketstatusFromDTO(dto.status),
                    prePurchase = prePurchase,
                    billableTimeStamp = billableTimestamp
            )
        }

        // Unlike the single-record overload, the price here gets " €" appended, so "2,50" becomes
        // "2,50 €". Without a tariff response, both info texts default to empty strings.
        return ParkingTicket(
                uuid = dto.uuid,
                backofficeid = dto.backofficeid,
                tariff = Tariff(
                        start = dto.start,
                        formattedAmount = dto.price + " €",
                        openTicket = dto.isOpen,
                        end = dto.end,
                        systemTimeInMillis = tariffDTO?.systemTimeInMillis,
                        information = TariffInformation(shortInfo = tariffDTO?.tarifInfoShort
                                ?: "", description = tariffDTO?.tarifInfoComplete ?: ""),
                        ticketMachine = TicketMachine(number = dto.psaNummer, name = dto.psaBeschreibung)
                ),
                vehicle = vehicle,
                psaBeschreibung = dto.psaBeschreibung,
                userLocation = location,
                status = parkingTicketstatusFromDTO(dto.status),
                prePurchase = prePurchase,
                billableTimeStamp = billableTimestamp
        )
    }

    /**
     * A null response yields a default ParkingTicket. The start is always set from
     * ticketStartInMs, but the end only when ticketEndInMs is present. The pre-authorization token
     * carried here is later sent as privateTransactionData by PaymentGateway and again by
     * PurchaseAPIGateway.purchase.
     */
    fun map(response: TicketPreAuthorizeResponse?): ParkingTicket {
        if (response == null) return ParkingTicket()

        return ParkingTicket(
                uuid = response.ticketUUID,
                preAuthorizationToken = response.preAutorizationToken,
                tariff = Tariff(
                        end = response.ticketEndInMs?.let { Date(it) },
                        start = Date(response.ticketStartInMs),
                        formattedAmount = response.formattedPrice,
                        amount = response.priceEUR,
                        openTicket = response.isOpenTicket),
                vehicle = vehicleMapper.map(response.kfz)
        )
    }

    /**
     * A null response yields a default ParkingTicket. Otherwise purchasedParkschein and its
     * license plate must be non-null, or !! throws. The vehicle carries only the plate with id 0L.
     * maxParkingDuration is set only when the tariff response is present.
     */
    fun map(response: TicketPurchaseResponse?): ParkingTicket {
        if (response == null) return ParkingTicket()

        return ParkingTicket(
                uuid = response.purchasedParkschein!!.uuid,
                tariff = Tariff(
                        end = response.purchasedParkschein!!.end,
                        start = response.purchasedParkschein!!.start,
                        formattedAmount = response.purchasedParkschein!!.price,
                        openTicket = response.isOpenTicket,
                        maxParkingDuration = response.tarifResponseDTO?.hoechstparkdauer),
                psaBeschreibung = response.psaDTO?.beschreibung,
                userLocation = geoLocationMapper.map(response.purchasedParkschein!!.position),
                vehicle = Vehicle(id = 0L, licensePlate = response.purchasedParkschein!!.kfzKennzeichen!!),
                prePurchase = response.vorBeginnAbrechnung,
                billableTimeStamp = response.beginAbrechnungInMs
        )
    }

    /**
     * Each record goes through the first overload without a tariff, keeping list order. An empty
     * list gives an empty list.
     */
    fun map(parkscheineDTOs: List<ParkscheinDTO>): List<ParkingTicket> {
        return parkscheineDTOs.map { parkscheinDTO ->
            map(parkscheinDTO)
        }
    }

}
