/*
 * Holds one parking tariff's timing, price, ticket machine and information fields, mostly
 * nullable. It also works out how many seconds to wait before the next refresh.
 * calcNextUpdateInterval chooses between the end of a fixed-end ticket, a short retry once
 * maxParkingDuration has passed, and the next minute boundary counted from start.
 */
package de.elnovel.parken.handyparken.modules.parking.model

import java.util.Date

data class Tariff(
        val id: String? = null,
        val systemTimeInMillis: Long? = null,
        val openTicket: Boolean = false,
        val parkingDuration: Long? = null,
        val start: Date? = null,
        val end: Date? = null,
        val noStandingStart: Date? = null,
        val maxParkingDuration: Date? = null,
        val maxParkingDurationInMinutesFromNow: Long? = null,
        var ticketMachine: TicketMachine? = null,
        val formattedAmount: String? = null,
        val amount: Double? = null,
        val unBilledIntervals: List<TimeInterval>? = null,
        val information: TariffInformation? = null,
        val parkingTimeInterval: String? = null,
        val neighbouringDifferentPrices: Boolean = false,
        val anwohnerparken: Boolean = false,
        var calculatedByEnd: Boolean = false) {
    // Seconds until the next refresh: shortly after the ticket ends, otherwise at the next full minute since start
    fun calcNextUpdateInterval(default: Long): Long {
        var interval: Long = default
        if (this.start != null && this.end != null && this.systemTimeInMillis != null && !this.openTicket) {
            // Remaining milliseconds become seconds plus a 2-second margin. For example, an end
            // 30000 ms after systemTimeInMillis gives 32; an end already passed falls back to
            // default.
            interval = (this.end.time - this.systemTimeInMillis) / 1000 + 2
            if (interval <= 0) {
                interval = default
            }
        } else {
            // Open or incomplete tickets past maxParkingDuration are polled again after 2 seconds.
            if (this.maxParkingDuration != null && this.systemTimeInMillis != null && this.systemTimeInMillis > this.maxParkingDuration.time) {
                interval = 2L
            } else {
                try {
                    if (this.start != null && this.systemTimeInMillis != null) {
                        // With 130 s elapsed since start, this gives 130 % 60 = 10 and 60 - 10 + 2
                        // = 52. Results of 61 or 62 (elapsed a whole minute or one second over)
                        // fail the range check and use default.
                        interval = 60 - (this.systemTimeInMillis / 1000 - this.start.time / 1000) % 60 + 2
                        if (interval <= 0 || interval > 60) {
                            interval = default
                        }
                    }
                } catch (e: Exception) {
                    interval = default
                }

            }
        }
        return interval
    }
}
