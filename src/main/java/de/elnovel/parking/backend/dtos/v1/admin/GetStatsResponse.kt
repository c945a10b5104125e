/*
 * Collects admin counters as Long values that default to zero, plus a nullable map of parkscheine
 * counts keyed by Long day values.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class GetStatsResponse(
        var parkscheineByDay: Map<Long, Long>? = null,
        var parkscheineOverall: Long = 0,
        var parkscheineActive: Long = 0,
        var parkscheineFix: Long = 0,
        var parkscheineFlex: Long = 0,
        var customerOverall: Long = 0,
        var parkscheinAutomaten: Long = 0,
        var parkseiten: Long = 0,
        var tarife: Long = 0
)
