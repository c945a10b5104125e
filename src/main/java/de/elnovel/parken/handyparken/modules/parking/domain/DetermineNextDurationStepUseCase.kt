/*
 * Moves a parking duration to the next or previous quarter-hour boundary of the end time, using
 * the start date of the latest tariff. It returns the input unchanged when the tariff has no start
 * date.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.common.extensions.minutesOfHour
import de.elnovel.parken.handyparken.common.extensions.rangeInMinutes
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Date

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

import timber.log.Timber

/**
 * Each execute call reads one tariff stream from the gateway and maps every tariff to a new
 * duration in minutes.
 */
class DetermineNextDurationStepUseCase(private val gateway: PurchaseGateway) {

    // Extends the duration so that the end time lands on the next quarter hour, capped at maxDuration.
    private fun calculateNextStep(start: Date, maxDuration: Int, duration: Int): Int {
        // Example with start.minutesOfHour() giving 10 and duration 22: 10+22=32, 15-32%15=13, so
        // the result is 35. An end already on a quarter, such as duration 20, still moves a full
        // 15 to 35.
        return min(
            maxDuration,
            duration + (
                (start.minutesOfHour() + duration % 60)
                    .let { minutes -> 15 - minutes % 15 }
                )
        )
    }

    // Shortens the duration so that the end time lands on the previous quarter hour, never below zero.
    private fun calculatePreviousStep(start: Date, duration: Int): Int {
        // Example with minutes 10 and duration 22: ceil(32/15.0-1)=2, 32-30=2, so the result is
        // 20. An end already on a quarter, such as duration 20, drops a full 15 to 5.
        return max(
            0,
            duration - (
                (start.minutesOfHour() + duration % 60)
                    .let { minutes -> minutes - 15 * ceil(minutes / 15.0 - 1).toInt() }
                )
        )
    }

    fun execute(step: DurationStep, duration: Int): Observable<Int> {
        return gateway.latestTariff()
            .map { tariff ->
                return@map if (tariff.start == null) {
                    Timber.w("Need a start date to work with.")
                    duration
                } else {
                    // Without maxParkingDuration the cap is Int.MAX_VALUE, so NEXT is effectively
                    // unlimited.
                    val maxDuration = tariff.maxParkingDuration
                        ?.let { maxDuration -> tariff.start.rangeInMinutes(maxDuration) }
                        ?: Int.MAX_VALUE

                    // Only NEXT applies the cap; PREVIOUS is bounded by zero alone.
                    if (step == DurationStep.PREVIOUS) calculatePreviousStep(tariff.start, duration)
                    else calculateNextStep(tariff.start, maxDuration, duration)
                }
            }
            .subscribeOn(Schedulers.io())
    }

}
