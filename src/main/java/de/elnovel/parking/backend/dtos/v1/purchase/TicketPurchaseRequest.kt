/*
 * Completes a purchase by pairing the pre-authorization token with a paymentToken; both are
 * Mandatory.
 */
package de.elnovel.parking.backend.dtos.v1.purchase

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class TicketPurchaseRequest(
    @field:Mandatory
    var preAutorizationToken: String? = null,

    @field:Mandatory
    var paymentToken: String? = null

)
