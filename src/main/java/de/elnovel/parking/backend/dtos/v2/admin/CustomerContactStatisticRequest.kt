/*
 * Statistic query: mandatory start and end dates, optional reason ids and an others flag that
 * defaults to false.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory
import java.util.Date

class CustomerContactStatisticRequest(
    @Mandatory var start: Date? = null,
    @Mandatory var end: Date? = null,
    var reasons: List<Long>? = null,
    var others: Boolean = false,
)
