/*
 * Pins the Date and Int extensions used for ticket and tariff times: whole-minute ranges, same-day
 * and same-hour checks, calendar day differences, and the German clock, date and duration texts.
 * Dates are built in the default time zone, either through date, which clears every unset field
 * and takes a 1-based month, or through today, which keeps the current date and replaces the time.
 * Only the clock-change test switches the zone, and it restores the zone in finally.
 */
package de.elnovel.parken.handyparken.common.extensions

import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The date rules of ticket and tariff times: durations, days, and how times read on the screens. */
@RunWith(RobolectricTestRunner::class)
class TicketDateExtensionsTest {

    /**
     * Gives hhMMOClock and atTimeDateClock the application context their texts need.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Koin's context is process-wide; stopping it after each test leaves none behind for the
        // next.
        stopKoin()
    }

    /**
     * clear() also zeroes the milliseconds, so equal fields give equal dates. The month is lowered
     * by one because Calendar counts months from 0.
     */
    private fun date(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int = 0): Date =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, minute, second) }.time

    private fun today(hour: Int, minute: Int): Date = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time

    @Test
    fun rangeInMinutesCountsWholeMinutesAndIsZeroWithoutABound() {
        val start = date(2024, 5, 6, 10, 0)
        // 90 seconds count as 1: the partial minute is dropped.
        assertEquals(1, start.rangeInMinutes(date(2024, 5, 6, 10, 1, 30)))
        // A null bound on either side gives 0.
        assertEquals(0, start.rangeInMinutes(null))
        assertEquals(0, (null as Date?).rangeInMinutes(start))
    }

    @Test
    fun sameDayComparesDayMonthAndYearAndSameDayAndHourAlsoTheHour() {
        val d = date(2024, 5, 6, 10, 5)
        assertTrue(d.sameDay(date(2024, 5, 6, 23, 59)))
        // The same day number in another month is not the same day.
        assertFalse(d.sameDay(date(2024, 6, 6, 10, 5)))
        assertFalse(d.sameDay(date(2023, 5, 6, 10, 5)))
        assertFalse((null as Date?).sameDay(d))
        assertTrue(d.sameDayAndHour(date(2024, 5, 6, 10, 59)))
        assertFalse(d.sameDayAndHour(date(2024, 5, 6, 11, 5)))
        assertTrue(today(0, 1).isToday())
        // 24 hours before today's noon lands on yesterday.
        assertFalse(Date(today(12, 0).time - 86_400_000).isToday())
    }

    @Test
    fun daysDiffCountsCalendarDaysWhateverTheTimeOfDay() {
        // Only two hours apart but across midnight, so the result is 1.
        assertEquals(1, date(2024, 5, 6, 23, 0).daysDiff(date(2024, 5, 7, 1, 0)))
        // 22 hours within one calendar day give 0.
        assertEquals(0, date(2024, 5, 6, 1, 0).daysDiff(date(2024, 5, 6, 23, 0)))
    }

    @Test
    fun daysDiffCountsTheDayOfAClockChangeAsOneDay() {
        val zone = TimeZone.getDefault()
        Date().formatHHmm() // the file's formatters keep the zone they are made in: make them before the switch
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            // Summer time begins on 31 March 2024, so that day has 23 hours.
            assertEquals(1, date(2024, 3, 31, 12, 0).daysDiff(date(2024, 4, 1, 12, 0)))
        } finally {
            // Restores the original zone so later tests run in it again.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun ticketTimesReadAsGermanClockAndDate() {
        val d = date(2024, 5, 7, 9, 5)
        assertEquals("09:05", d.formatHHmm())
        assertEquals("07.05.2024", d.formatDDMMYYYY())
        // format() uses a two-digit year.
        assertEquals("07.05.24", d.format())
        assertEquals("09:05 Uhr", d.hhMMOClock(context))
        // Passing true prefixes the time with "bis".
        assertEquals("bis 09:05 Uhr", d.hhMMOClock(context, true))
    }

    @Test
    fun atTimeDateClockNamesTheDateOnlyForAnotherDay() {
        // For today only the time is named.
        assertEquals("ab 09:05 Uhr", today(9, 5).atTimeDateClock(context, false))
        assertEquals("ab 09:05 Uhr 07.05.2024", date(2024, 5, 7, 9, 5).atTimeDateClock(context, false))
    }

    @Test
    fun durationsReadInHoursAndMinutes() {
        // 135 minutes are 2 × 60 + 15.
        assertEquals("2 h 15 min", 135.hoursMinutesDuration())
        // Whole hours keep "0 min".
        assertEquals("2 h 0 min", 120.hoursMinutesDuration())
        // Under an hour the hours part is left out.
        assertEquals("45 min", 45.hoursMinutesDuration())
    }
}
