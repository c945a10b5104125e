/*
 * Groups per-reason statistics under one contact type, together with a count and a sum for that
 * type.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class CustomerContactStatisticType(
  var type: CustomerContactTypeDTO? = null,
  var reasons: List<CustomerContactStatisticReason>? = null,
  var count: Long = 0,
  var sum: Double = 0.0
)
