/*
 * Immutable ticket record in which every field is nullable or defaulted, so a partly known ticket
 * can still be built. isLatestTicket takes its default from status and is true only for ACTIVE,
 * unless a value is passed explicitly.
 */
package de.elnovel.parken.handyparken.modules.parking.model

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import java.util.Date

data class ParkingTicket(
        val uuid: String? = null,
        val backofficeid: String? = null,
        val preAuthorizationToken: String? = null,
        val paymentToken: String? = null,

        val tariff: Tariff? = null,
        val vehicle: Vehicle? = null,
        val userLocation: GeoLocation? = null,

        val psaBeschreibung: String? = null,

        val status: ParkingTicketStatus? = null,
        val prePurchase: Boolean = false,
        val billableTimeStamp: Long? = null,

        val isLatestTicket: Boolean = status == ParkingTicketStatus.ACTIVE
) {
    /**
     * Recomputed on each read against the current time, and a null tariff or end gives false.
     */
    val isExpired get() = tariff?.end?.before(Date()) == true
}
