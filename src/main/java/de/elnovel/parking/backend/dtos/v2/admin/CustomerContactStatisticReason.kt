/*
 * Statistic for one reason: the reason itself, a Long count and a Double sum.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class CustomerContactStatisticReason(
    var reason: CustomerContactReasonDTO? = null,
    var count: Long = 0,
    var sum: Double = 0.0,
)
