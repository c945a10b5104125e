/*
 * Paged list of reports; both counts default to zero when not set.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class GetReportsResponse (
    var reports: List<ReportDTO>? = null,
    var totalPages: Int = 0,
    var totalElements: Long = 0
)
