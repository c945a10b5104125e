/*
 * Describes a contact statistic query over a start and end date, optionally narrowed to a list of
 * reason ids, with an extra others flag.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

import java.util.Date

class CustomerContactStatisticRequest(
  @field:Mandatory
  var start: Date? = null,
  @field:Mandatory
  var end: Date? = null,
  var reasons: List<Long>? = null,
  var others: Boolean = false
)
