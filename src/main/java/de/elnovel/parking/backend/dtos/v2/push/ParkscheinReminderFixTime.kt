package de.elnovel.parking.backend.dtos.v2.push

/**
 * Reminder with an exact moment, when to remind.
 */
class ParkscheinReminderFixTime(

    var reminder: Long? = null

)
