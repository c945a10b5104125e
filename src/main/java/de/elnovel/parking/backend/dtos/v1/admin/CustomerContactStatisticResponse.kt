/*
 * Returns contact statistics for a date range and a user, split into one entry per contact type.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import java.util.Date

class CustomerContactStatisticResponse(
  var start: Date? = null,
  var end: Date? = null,
  var user: String? = null,
  var types: List<CustomerContactStatisticType>? = null
)
