/*
 * Request to authorize a payment. Title and description are marked Mandatory, while transaction
 * data, method, amount and tolerance are not and default to null.
 */
package de.elnovel.parking.backend.dtos.v2.payment

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class PaymentAuthorizationRequest(
        @Mandatory
        var title: String? = null,
        @Mandatory
        var description: String? = null,
        var transaction_data: String? = null,

        var method_id: String? = null,
        var amount: Int? = null,
        var tolerance: Int? = null
)
