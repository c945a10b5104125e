/*
 * Returns a pre-authorized ticket's UUID, timing, price, vehicle, machine and payment session. Its
 * preAutorizationToken matches the field of the same name in TicketPurchaseRequest.
 */
package de.elnovel.parking.backend.dtos.v2.purchase

import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v2.payment.PaymentSessionResponse
import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO
import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

import javax.validation.Valid

/**
 * ticketEndInMs is nullable, while ticketStartInMs defaults to 0. kfz and psaDTO are validated in
 * cascade only when present, since Valid skips null.
 */
class TicketPreAuthorizeResponse(
    var isOpenTicket: Boolean = false,
    @field:Mandatory
    var ticketUUID: String? = null,
    var ticketStartInMs: Long = 0,
    var ticketEndInMs: Long? = null,
    var formattedPrice: String? = null,
    var priceEUR: Double = 0.0,
    @field:Valid
    var kfz: KfzDTO? = null,
    @field:Valid
    var psaDTO: PsaDTO? = null,
    @field:Mandatory
    var preAutorizationToken: String? = null,
    @field:Mandatory
    var paymentSession: PaymentSessionResponse? = null

)
