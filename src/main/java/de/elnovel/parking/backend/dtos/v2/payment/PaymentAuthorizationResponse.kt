package de.elnovel.parking.backend.dtos.v2.payment

import java.util.Date

/**
 * Result of a payment authorization. It repeats the request's fields and adds an id and a
 * created_at timestamp; every field is nullable and defaults to null.
 */
class PaymentAuthorizationResponse(
        var id: String? = null,
        var title: String? = null,
        var description: String? = null,
        var transaction_data: String? = null,

        var created_at: Date? = null,

        var method_id: String? = null,
        var amount: Int? = null,
        var tolerance: Int? = null
)
