/*
 * Response with the activeV2 flag, which is true when no value is given.
 */
package de.elnovel.parking.backend.dtos.v2.payment

class PaymentActiveResponse(
        var activeV2: Boolean = true
)
