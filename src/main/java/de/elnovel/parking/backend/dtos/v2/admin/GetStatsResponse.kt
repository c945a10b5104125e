/*
 * Admin statistics counters, each a Long defaulting to zero; parkscheineByDay maps a Long key to a
 * count and is null until set.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class GetStatsResponse(
    var parkscheineByDay: Map<Long, Long>? = null,
    var parkscheineOverall : Long = 0,
    var parkscheineActive : Long = 0,
    var parkscheineFix : Long = 0,
    var parkscheineFlex : Long = 0,
    var customerOverall : Long = 0,
    var parkscheinAutomaten : Long = 0,
    var parkseiten : Long = 0,
    var tarife : Long = 0,
    var parkscheineToday: Long = 0,
    var latest: Long = 0
)
