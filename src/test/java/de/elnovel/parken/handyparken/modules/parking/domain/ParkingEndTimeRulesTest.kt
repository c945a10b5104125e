/*
 * Checks Tariff.calcNextUpdateInterval, which gives the seconds until the active ticket's next
 * refresh, measured from the tariff's system time. Also checks how
 * TimeIntervalHelper.removeTimeIntervals subtracts unbilled minutes. All times are offsets in
 * milliseconds from one start, and 30 is the default interval passed in.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import de.elnovel.parken.handyparken.modules.parking.model.TimeInterval
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

/** When the active ticket is refreshed (Tariff.calcNextUpdateInterval) and the billed minutes of a duration. */
class ParkingEndTimeRulesTest {

    private val start = 1_714_989_600_000L // 2024-05-06 10:00 UTC
    private val minute = 60_000L

    @Test
    fun aFixedTicketRefreshesTwoSecondsAfterItsEnd() {
        val tariff = Tariff(start = Date(start), end = Date(start + 10 * minute), systemTimeInMillis = start + 10 * minute - 90_000)
        // 90 s remain until the end, and adding 2 s gives 92, which is longer than the default.
        assertEquals(92, tariff.calcNextUpdateInterval(30))
    }

    @Test
    fun aFixedTicketPastItsEndRefreshesAtTheDefault() {
        val tariff = Tariff(start = Date(start), end = Date(start + 10 * minute), systemTimeInMillis = start + 10 * minute + 5_000)
        // The end passed 5 s ago, so nothing is pending and the default 30 is returned.
        assertEquals(30, tariff.calcNextUpdateInterval(30))
    }

    @Test
    fun anOpenTicketRefreshesAfterEachFullMinuteSinceItsStart() {
        val tariff = Tariff(openTicket = true, start = Date(start), systemTimeInMillis = start + 130_000)
        // 130 s after the start the next full minute is at 180 s. The 50 s still to go, plus 2,
        // gives 52.
        assertEquals(52, tariff.calcNextUpdateInterval(30))
    }

    @Test
    fun anOpenTicketPastTheMaximumDurationRefreshesEveryTwoSeconds() {
        val tariff = Tariff(openTicket = true, start = Date(start), maxParkingDuration = Date(start + 60 * minute),
            systemTimeInMillis = start + 60 * minute + 1_000)
        // One second past the maximum the interval drops to 2, far below the default.
        assertEquals(2, tariff.calcNextUpdateInterval(30))
    }

    @Test
    fun unbilledIntervalsThatBeginWithinTheDurationAreNotBilled() {
        fun interval(from: Long, minutes: Long) =
            TimeInterval(Date(start + from * minute), Date(start + (from + minutes) * minute), from, from + minutes, minutes)
        // Of 60 minutes, the interval starting at minute 10 removes its 15. The one at minute 70
        // starts after the duration and is ignored, leaving 45. A null list removes nothing.
        assertEquals(45, TimeIntervalHelper.removeTimeIntervals(listOf(interval(10, 15), interval(70, 30)), 60))
        assertEquals(60, TimeIntervalHelper.removeTimeIntervals(null, 60))
    }
}
