/*
 * Response holding the ID of a default payment method, null unless set.
 */
package de.elnovel.parking.backend.dtos.v2.payment

class DefaultPaymentMethodResponse(
        var method_id: String? = null
)
