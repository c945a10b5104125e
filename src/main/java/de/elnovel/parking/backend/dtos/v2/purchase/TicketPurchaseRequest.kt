/*
 * Pairs a preAutorizationToken with a paymentToken, and both are marked Mandatory.
 */
package de.elnovel.parking.backend.dtos.v2.purchase

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class TicketPurchaseRequest(
    @field:Mandatory
    var preAutorizationToken: String? = null,
    @field:Mandatory
    var paymentToken: String? = null
)
