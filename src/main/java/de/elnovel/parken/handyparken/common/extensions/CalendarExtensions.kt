/*
 * Null-tolerant Calendar helpers; each getter reads one field and falls back to 0 on a null
 * receiver.
 */
package de.elnovel.parken.handyparken.common.extensions

import java.util.Calendar

/**
 * Mutates the receiver in place; negative minutes move it back.
 */
fun Calendar?.addMinutes(minutes: Int = 1): Calendar? = this?.apply { add(Calendar.MINUTE, minutes) }

fun Calendar?.dayOfMonth(): Int {
    return this?.get(Calendar.DAY_OF_MONTH) ?: 0
}

fun Calendar?.hourOfDay(): Int {
    return this?.get(Calendar.HOUR_OF_DAY) ?: 0
}

fun Calendar?.minute(): Int {
    return this?.get(Calendar.MINUTE) ?: 0
}

fun Calendar?.month(): Int {
    return this?.get(Calendar.MONTH) ?: 0
}

fun Calendar?.year(): Int {
    return this?.get(Calendar.YEAR) ?: 0
}
