/*
 * Request body for saving a customer contact; userId and text are marked mandatory and cascaded
 * into validation, while reason and amount default to zero.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

import javax.validation.Valid

class SaveCustomerContactRequest(
    @Mandatory @field:Valid var userId: Long? = null,
    @Mandatory @field:Valid var text: String? = null,
    var type: CustomerContactTypeDTO? = null,
    var reason: Long = 0,
    var amount: Double = 0.0
)
