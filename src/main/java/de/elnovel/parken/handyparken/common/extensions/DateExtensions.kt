package de.elnovel.parken.handyparken.common.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * SimpleDateFormat is not thread-safe, so these shared formatters must only be used from one
 * thread at a time.
 */
private val hhmmDateFormatter = SimpleDateFormat("HH:mm", defaultLocale())

private val ddMMYYYYDateFormatter = SimpleDateFormat("dd.MM.yyyy", defaultLocale())

/**
 * If a user is younger then [YEARS_ADULT], he/she is considered to be underage
 */
const val YEARS_ADULT = 18

/**
 * Format the [Date] for output usage in the UI
 * @receiver the [Date] to format
 * @return the formatted [Date] as [String]
 */
fun Date?.format(): String {
    return if (this == null) {
        ""
    } else {
        SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, defaultLocale()).format(this)
    }
}

/**
 * Format the [Date] for usage in the UI as birthday
 * @receiver the [Date] to format
 * @return the formatted [Date] as [String]
 */
fun Date.formatBirthday(): String {
    return formatDDMMYYYY()
}

/**
 * Format the [Date] as DDMMYYYY for output usage in the UI.
 *
 * @return the formatted [Date] as [String]
 */
fun Date.formatDDMMYYYY(): String {
    return ddMMYYYYDateFormatter.format(this)
}

/**
 * Format the [Date] as HHmm for output usage in the UI.
 *
 * @return the formatted [Date] as [String]
 */
fun Date.formatHHmm(): String {
    return hhmmDateFormatter.format(this)
}

/**
 * Checks if current date and [date-object] are on the
 * same day.
 */
infix fun Date?.sameDay(date: Date): Boolean {
    // The Date getters read in the default time zone; year is offset and month zero-based, but
    // only equality is compared here.
    return this != null
            && this.date == date.date
            && this.month == date.month
            && this.year == date.year
}

/**
 * Checks if current [Date] is today.
 */
fun Date?.isToday(): Boolean {
    // A null date is never today.
    return when (this) {
        null -> false
        else -> Date().sameDay(this)
    }
}

/**
 * Checks if current date-object and the given date-object are at the same hour
 * on the same day.
 * The given date-object has to be compared with
 * the current date object, which can be null.
 *
 * This method *is* precondition-safe since it handles `null`receives correctly
 */
fun Date?.sameDayAndHour(date: Date): Boolean {
    return this != null
            && this.sameDay(date)
            && this.hours == date.hours
}

/**
 * Returns the number of whole days between the current date-object and
 * the given date-object, both taken at midnight.
 */
fun Date.daysDiff(endDate: Date): Long {
    // Both ends are truncated to midnight first, so the time of day does not count: 23:00 to 01:00
    // on the next day gives 1, not 0.
    val startDateHW = atMidnight()
    val endDateHW = endDate.atMidnight()
    val diffMilliSec = endDateHW.time - startDateHW.time
    return Math.round(diffMilliSec / TimeUnit.DAYS.toMillis(1).toDouble())
}

/**
 * Returns a date that is set to precisely 00:00:00
 * at the date of the current instance.
 */
fun Date.atMidnight(): Date {
    val calendar = toCalendar()
    calendar.set(Calendar.HOUR_OF_DAY, 0) //set hours to zero
    calendar.set(Calendar.MINUTE, 0) // set minutes to zero
    calendar.set(Calendar.SECOND, 0) // set seconds to zero
    calendar.set(Calendar.MILLISECOND, 0) // set milliseconds to zero
    return calendar.time
}

/**
 * Transforms the current instance into a calendar instance.
 */
fun Date?.toCalendar(): Calendar {
    // A null receiver gives a calendar set to the current time.
    return Calendar.getInstance().also {
        this?.let { date -> it.time = date }
    }
}

/**
 * converts minutes to milliseconds
 */
fun Long.min2ms(): Long {
    // 2 minutes gives 120000.
    return TimeUnit.MILLISECONDS.convert(this, TimeUnit.MINUTES)
}

/**
 * converts milliseconds to minutes
 */
fun Long.ms2min(): Long {
    // Truncates: 119999 ms gives 1.
    return TimeUnit.MINUTES.convert(this, TimeUnit.MILLISECONDS)
}

fun Date?.minutesOfHour(): Int {
    // Computed from epoch milliseconds, so in UTC: 125 minutes after the epoch gives 5.
    return if (this == null) 0 else ((this.time / 1L.min2ms()) % 60).toInt()
}

/**
 * Transform a Triple of Int (year, month, day of month) into a Date.
 * @receiver the [Triple] to transform into a [Date]
 * @return a [Date]
 */
fun Triple<Int, Int, Int>.toDate() = Calendar.getInstance().also {
    // Month is zero-based as in Calendar; the time of day stays at the current time.
    it.set(Calendar.YEAR, this.first)
    it.set(Calendar.MONTH, this.second)
    it.set(Calendar.DAY_OF_MONTH, this.third)
}.time

fun dateNow() = Calendar.getInstance().run {
    Triple(this.get(Calendar.YEAR), this.get(Calendar.MONTH), this.get(Calendar.DAY_OF_MONTH))
}

/**
 * A negative receiver goes back: -18 gives this moment eighteen years ago.
 */
fun Int.nowAddYears(): Date {
    val cal = Calendar.getInstance()
    cal.add(Calendar.YEAR, this)
    return cal.time
}

fun Date?.rangeInMinutes(end: Date?): Int {
    // Either bound null gives 0; the result truncates toward zero, so 90 seconds gives 1 and a
    // reversed range is negative.
    return if (end != null && this != null) {
        (end.time - this.time).ms2min().toInt()
    } else {
        0
    }
}

/**
 * Transform a Date into a Triple of Int (year, month, day of month).
 * @receiver the [Date] to calculate the [Triple]
 * @return a [Triple]
 */
fun Date.date() = Calendar.getInstance().also {
    it.setTime(this@date)
}.run {
    Triple(this.get(Calendar.YEAR), this.get(Calendar.MONTH), this.get(Calendar.DAY_OF_MONTH))
}

/**
 * Checks if a user is adult (>= [YEARS_ADULT]) or not.
 * @receiver the [Date] the user has chosen as their birthday.
 * @return true if user is at least [YEARS_ADULT] old, false otherwise
 */
fun Date.isAdult(): Boolean =
    Calendar.getInstance().also { calendar -> calendar.setTime(Date()) }.run {
        add(Calendar.YEAR, -YEARS_ADULT) // subtract YEARS_ADULT years from now
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        // One day is added so a birth date at any time on the day exactly YEARS_ADULT years ago
        // still counts as adult.
        add(Calendar.DAY_OF_MONTH, 1)
        time
    }.run { this@isAdult.time <= time } // a birthday is adult if it is not after the computed limit

/**
 * The !! cannot fail, because toCalendar never returns null.
 */
fun Date.addMinutes(minutes: Int = 1): Date = this.toCalendar().addMinutes(minutes)!!.time
