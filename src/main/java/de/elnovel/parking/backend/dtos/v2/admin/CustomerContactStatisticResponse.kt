/*
 * Statistic result for a date range and a user, broken down into per-type entries.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import java.util.Date

class CustomerContactStatisticResponse(
    var start: Date? = null,
    var end: Date? = null,
    var user: String? = null,
    var types: List<CustomerContactStatisticType>? = null,
)
