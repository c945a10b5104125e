/*
 * Runs the backend side of a two-step ticket purchase. preauthorize sends vehicle, user position,
 * openness and duration, and gets back a priced ticket with a pre-authorization token plus a
 * payment session. After PaymentGateway adds a payment token, purchase sends both tokens and maps
 * the response to the purchased ticket. Each backend result is converted to an Observable.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.PreauthorizedTicket
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleMapper
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPreAuthorizeRequest
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPurchaseRequest

import io.reactivex.rxjava3.core.Observable

class PurchaseAPIGateway(private val backendService: BackendService,
                         private val mapper: ParkingTicketMapper,
                         private val vehicleMapper: VehicleMapper) {

    /**
     * Requires the ticket's tariff and userLocation to be set, or !! throws NullPointerException.
     */
    fun preauthorize(parkingTicket: ParkingTicket): Observable<PreauthorizedTicket> {
        val request = TicketPreAuthorizeRequest(kfz = vehicleMapper.map(parkingTicket.vehicle),
                isOpenTicket = parkingTicket.tariff!!.openTicket,
                userLat = parkingTicket.userLocation!!.latitude,
                userLng = parkingTicket.userLocation!!.longitude,
                parkingTimeInterval = parkingTicket.tariff!!.parkingTimeInterval)
        // Only fixed-length tickets send parkDauerInMinutes; open tickets leave it unset.
        if (!parkingTicket.tariff!!.openTicket) {
            request.parkDauerInMinutes = parkingTicket.tariff!!.parkingDuration
        }

        return backendService.preauthorizeParkingTicketPurchase(request)
                .map {
                    val ticket = mapper.map(it)
                    // The Tariff built from the pre-authorization response has no calculatedByEnd
                    // or ticketMachine, so both are copied from the requested ticket by mutating
                    // the mapped tariff in place.
                    ticket.tariff?.calculatedByEnd = parkingTicket.tariff!!.calculatedByEnd
                    ticket.tariff?.ticketMachine = parkingTicket.tariff!!.ticketMachine
                    // The response must carry a payment session with a non-null session value, or
                    // !! throws.
                    PreauthorizedTicket(ticket, it.paymentSession!!.session!!)
                }
                .toObservable()
    }

    /**
     * The ticket must already carry the pre-authorization token from preauthorize and the payment
     * token from PaymentGateway.authorize. The response is mapped by the purchase-response
     * overload.
     */
    fun purchase(ticket: ParkingTicket): Observable<ParkingTicket> {
        return backendService.purchaseParkingTicket(TicketPurchaseRequest().apply {
            paymentToken = ticket.paymentToken
            preAutorizationToken = ticket.preAuthorizationToken
        }).map { mapper.map(it) }.toObservable()
    }
}
