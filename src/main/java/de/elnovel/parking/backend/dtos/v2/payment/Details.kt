/*
 * Method and payee IDs carried in a PaymentAuthorizationError's details.
 */
package de.elnovel.parking.backend.dtos.v2.payment

class Details(
        var method_id: String? = null,
        var payee_id: String? = null
)
