/*
 * Statistic for one contact type: a count, a sum and a list of per-reason entries.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class CustomerContactStatisticType(
    var type: CustomerContactTypeDTO? = null,
    var reasons: List<CustomerContactStatisticReason>? = null,
    var count: Long = 0,
    var sum: Double = 0.0,
)
