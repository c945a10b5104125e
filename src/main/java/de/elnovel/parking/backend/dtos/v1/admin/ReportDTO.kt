/*
 * Holds a report's id, an optional start and end date, and a list of recipient emails.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import java.util.Date

class ReportDTO(var id: Long? = null,
                var start: Date? = null,
                var end: Date? = null,
                var emails: List<String>? = null)
