package de.elnovel.parking.backend.dtos.v2.admin

/**
 * Paged list of versions; both counts default to zero when not set.
 */
class GetVersionsResponse (
    var versions: List<VersionDTO>? = null,
    var totalPages: Int = 0,
    var totalElements: Long = 0
)
