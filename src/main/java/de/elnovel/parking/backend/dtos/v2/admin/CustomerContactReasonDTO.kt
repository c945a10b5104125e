/*
 * A contact reason: a Long id, its contact type and the reason text.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class CustomerContactReasonDTO(
    var id: Long? = null,
    var type: CustomerContactTypeDTO? = null,
    var reason: String? = null,
)
