package de.elnovel.parking.backend.dtos.v2.push

import java.util.Date

/**
 * Minimum and maximum time for selectable [ParkscheinReminderFixTime]s.
 */
class ParkscheinReminderConstraints(
        /**
         * Minimum time where the user can set his reminder to.
         */
        var minimumReminderTime: Date? = null,
        /**
         * Maximum time where the user can set his reminder to.
         */
        var maximumReminderTime: Date? = null)
