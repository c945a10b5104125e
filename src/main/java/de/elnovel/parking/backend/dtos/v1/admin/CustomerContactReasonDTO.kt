/*
 * Pairs a contact type with a reason text under a nullable id.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class CustomerContactReasonDTO(
  var id: Long? = null,
  var type: CustomerContactTypeDTO? = null,
  var reason: String? = null
)
