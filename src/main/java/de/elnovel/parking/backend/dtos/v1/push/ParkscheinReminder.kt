package de.elnovel.parking.backend.dtos.v1.push

/**
 * This class is used to transfer a parkschein reminder notification to the mobile-app.
 */
class ParkscheinReminder(

    /**
     * This information contains the minutes before expiration at which the reminder should start.
     */
    var reminderOffsetInMinutes: Int = 0
)
