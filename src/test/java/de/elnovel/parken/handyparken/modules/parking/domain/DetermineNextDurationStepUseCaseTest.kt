/*
 * Checks the use case behind the duration buttons against a real PurchaseGateway. Each step call
 * first stores a tariff holding the start and optional maximum, then blocks for the first emitted
 * duration. The store must come first because the use case reads the cached tariff.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Instant
import java.util.Date

/** The +/- buttons of the fixed-duration tariff: the end moves to the next or previous quarter hour. */
class DetermineNextDurationStepUseCaseTest {

    private val gateway = PurchaseGateway()
    private val useCase = DetermineNextDurationStepUseCase(gateway)

    /**
     * Parses "HH:mm" as that minute of one fixed UTC day, so only the clock time matters.
     */
    private fun at(time: String): Date = Date.from(Instant.parse("2024-05-06T$time:00Z"))

    /** Steps from [duration] minutes after [start], with the latest tariff cached as FetchTariffUseCase does. */
    private fun step(step: DurationStep, start: Date?, duration: Int, max: Date? = null): Int {
        // blockingGet waits for the store to finish. Calls within one test share the gateway, so
        // each call replaces the tariff the previous one left.
        gateway.updateTarif(Tariff(start = start, maxParkingDuration = max), GeoLocation(48.14, 11.56)).blockingGet()
        return useCase.execute(step, duration).blockingFirst()
    }

    @Test
    fun nextMovesTheEndToTheFollowingQuarterHour() {
        assertEquals(40, step(DurationStep.NEXT, at("10:05"), 30)) // 10:35 -> 10:45
        // An end already on a quarter hour still moves a full step: 10:30 becomes 10:45, which is
        // 40 minutes after 10:05.
        assertEquals(40, step(DurationStep.NEXT, at("10:05"), 25)) // 10:30 -> 10:45, not 10:30
        assertEquals(85, step(DurationStep.NEXT, at("10:05"), 80)) // 11:25 -> 11:30
    }

    @Test
    fun nextStopsAtTheMaximumParkingDuration() {
        // The next quarter would be 10:45, but the maximum 10:40 caps the end, giving 35 minutes
        // after 10:05.
        assertEquals(35, step(DurationStep.NEXT, at("10:05"), 30, max = at("10:40")))
    }

    @Test
    fun previousMovesTheEndToThePrecedingQuarterHour() {
        assertEquals(25, step(DurationStep.PREVIOUS, at("10:05"), 30)) // 10:35 -> 10:30
        assertEquals(10, step(DurationStep.PREVIOUS, at("10:05"), 25)) // 10:30 -> 10:15, not 10:30
        assertEquals(10, step(DurationStep.PREVIOUS, at("10:50"), 20)) // 11:10 -> 11:00
        assertEquals(45, step(DurationStep.PREVIOUS, at("10:00"), 60)) // 11:00 -> 10:45
    }

    @Test
    fun previousNeverGoesBelowZero() {
        // The result is clamped to 0 rather than -5.
        assertEquals(0, step(DurationStep.PREVIOUS, at("10:05"), 5)) // 10:10 -> 10:00 lies before the start
    }

    @Test
    fun withoutAStartTheDurationStaysAsItIs() {
        // With no start there is no clock time to round, so 37 comes back unchanged.
        assertEquals(37, step(DurationStep.NEXT, null, 37))
    }
}
