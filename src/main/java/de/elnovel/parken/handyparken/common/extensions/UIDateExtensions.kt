package de.elnovel.parken.handyparken.common.extensions

import android.content.Context
import android.text.format.DateUtils
import de.elnovel.parken.handyparken.R
import java.util.Date

/**
 * Creates a string like 'at 08:12, 01-12-2111'/'from 08:12 on 01-12-2111'
 *
 * @param context The context in which to create this String.
 * @return The string to be displayed in the defined context.
 */
fun Date.atTimeDateClock(context: Context, at: Boolean = true): String {
    val time = this.formatHHmm()
    // The date is empty for today. The replaces below then remove the double space or " )" that
    // the empty argument leaves behind.
    val date = if (Date().sameDay(this)) "" else this.formatDDMMYYYY()
    return if (at) {
        context.getString(R.string.at_clock, time, date)
            .replace("  ", " ")
            .replace(" )", ")")
    } else {
        context.getString(R.string.from_clock, time, date)
            .replace("  ", " ")
            .trim()
    }
}

/**
 * Creates a String like 'at 00:21 o'clock'.
 * @param context The context in which to create this String.
 * @param to Value indicating the format (to 00:21 o'clock).
 * @return Formatted String.
 *
 */
fun Date.hhMMOClock(context: Context, to: Boolean = false): String {
    return if (to) context.getString(R.string.parking_tariff_to_time, this.formatHHmm())
    else context.getString(R.string.parking_tariff_time, this.formatHHmm())
}

/**
 * Formats the string to X hours / X hours Y minutes / X minutes
 *
 * @param context The context in which to create this String.
 * @return Formatted String in given context.
 */
fun Int.hoursMinutes(context: Context): String {
    // 135 gives h = 2 and m = 15, which reads "2 hours 15 minutes". 120 reads only "2 hours".
    val h = this / 60
    val m = this % 60

    return if (h != 0) {
        if (m != 0) {
            "${context.resources.getQuantityString(R.plurals.hours, h, h)} " +
                    context.resources.getQuantityString(R.plurals.minutes, m, m)
        } else {
            context.resources.getQuantityString(R.plurals.hours, h, h)
        }
    } else {
        // Here h is 0, so this is below 60 and equals m.
        context.resources.getQuantityString(R.plurals.minutes, this, this)
    }
}

/**
 * Formats the string to 'XX h XX Min' / 'XX Min',
 *
 * @return Formatted String.
 */
fun Int.hoursMinutesDuration(): String {
    val h = this / 60
    val m = this % 60
    // Zero minutes are kept: 120 gives "2 h 0 min".
    return if (h != 0) "$h h $m min" else "$this min"
}

/**
 * Formats the string to X hours / X minutes
 *
 * @param context The context in which to create this String.
 * @return Formatted String in given context.
 */
fun Int.minutesOrHours(context: Context): String {
    // The remainder is dropped at 60 and above: 90 gives the hours plural with quantity 1.
    return if (this < 60)
        context.resources.getQuantityString(R.plurals.minutes, this, this)
    else {
        val h = this / 60
        context.resources.getQuantityString(R.plurals.hours, h, h)
    }
}

/**
 * Creates a string like 'valid from 21:31'.
 * @param context The context this string shall be created for.
 * @return The String defined in the context.
 */
fun Date.validFrom(context: Context): String {
    // Only the time of day is shown, so a date on another day reads the same.
    return context.getString(
        R.string.parking_ticket_valid_from, DateUtils.formatDateTime(
            context,
            this.time,
            DateUtils.FORMAT_SHOW_TIME
        )
    )
}

/**
 * Creates a string like 'valid to 21:31'.
 * @param context The context this string shall be created for.
 * @return The String defined in the context.
 */
fun Date.validTo(context: Context): String {
    return context.getString(
        R.string.parking_ticket_valid_to, DateUtils.formatDateTime(
            context,
            this.time,
            DateUtils.FORMAT_SHOW_TIME
        )
    )
}
