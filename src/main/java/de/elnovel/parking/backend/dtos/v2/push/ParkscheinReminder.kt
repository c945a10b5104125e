/*
 * Carries a single, mutable reminder offset in minutes that defaults to zero.
 */
package de.elnovel.parking.backend.dtos.v2.push

@Deprecated("")
class ParkscheinReminder(

    var reminderOffsetInMinutes: Int = 0

)
