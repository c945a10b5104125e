/*
 * Error body of a payment authorization, with a category, a description and optional Details.
 */
package de.elnovel.parking.backend.dtos.v2.payment

class PaymentAuthorizationError(
        var error: String? = null,
        var error_category: String? = null,
        var error_description: String? = null,
        var details: Details? = null
)
