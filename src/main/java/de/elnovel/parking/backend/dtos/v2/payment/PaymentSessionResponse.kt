/*
 * Wraps a single nullable session string used in payment responses.
 */
package de.elnovel.parking.backend.dtos.v2.payment

class PaymentSessionResponse(

    var session: String? = null

)
