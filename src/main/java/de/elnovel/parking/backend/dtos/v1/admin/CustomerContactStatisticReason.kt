/*
 * Holds statistics for one contact reason, with a count and a sum that both start at zero.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class CustomerContactStatisticReason(
  var reason: CustomerContactReasonDTO? = null,
  var count: Long = 0,
  var sum: Double = 0.0
)
