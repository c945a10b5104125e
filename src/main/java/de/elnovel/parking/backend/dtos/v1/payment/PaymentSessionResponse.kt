/*
 * Wraps a payment session string for the client; null by default.
 */
package de.elnovel.parking.backend.dtos.v1.payment

class PaymentSessionResponse(
    var session: String? = null
)
