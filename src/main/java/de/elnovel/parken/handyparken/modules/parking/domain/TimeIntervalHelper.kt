package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.parking.model.TimeInterval

object TimeIntervalHelper {

    /** This uses the relative start of the time interval and subtracts the duration of each preceding time interval.
     */
    fun removeTimeIntervals(timeIntervals: List<TimeInterval>?, parkingMinutes: Int): Int {
        // Null or empty intervals return the minutes unchanged.
        if (timeIntervals.isNullOrEmpty()) return parkingMinutes
        var sumParkingMinutes = parkingMinutes
        timeIntervals.forEach {
            // Compares against the original parkingMinutes, not the running sum. Example: 60
            // minutes with intervals (start 10, 15 min) and (start 70, 30 min) gives 45.
            if (it.relativeStart < parkingMinutes) sumParkingMinutes -= it.durationInMinutes.toInt()
        }
        return sumParkingMinutes
    }

    /** This uses the relative start of the time interval and adds the duration of each preceding time interval.
     */
    fun sumPassedTimeIntervals(timeIntervals: MutableList<out TimeInterval>?, parkingMinutes: Int): Int {
        if (timeIntervals.isNullOrEmpty()) return parkingMinutes
        var sumParkingMinutes = parkingMinutes
        timeIntervals.forEach {
            // Same cutoff as above; that example gives 75.
            if (it.relativeStart < parkingMinutes) sumParkingMinutes += it.durationInMinutes.toInt()
        }
        return sumParkingMinutes
    }
}
