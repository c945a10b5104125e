/*
 * Request to save a customer contact entry: userId and text are marked Mandatory, type may stay
 * null, and reason and amount default to 0.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

import javax.validation.Valid

class SaveCustomerContactRequest(
        @field:Mandatory
        @field:Valid
        var userId: Long? = null,

        @field:Mandatory
        @field:Valid
        var text: String? = null,
        var type: CustomerContactTypeDTO? = null,
        var reason: Long = 0,

        var amount: Double = 0.0
)
