/*
 * Pages VersionDTO results, with total pages and total elements defaulting to zero.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class GetVersionsResponse(
        var versions: List<VersionDTO>? = null,
        var totalPages: Int = 0,
        var totalElements: Long = 0
)
