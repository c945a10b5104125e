/*
 * Holds a report id, its start and end dates, and a list of emails.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import java.util.Date

class ReportDTO(
        var id: Long? = null,
        var start: Date? = null,
        var end: Date? = null,
        var emails: List<String>? = null
)
