/*
 * Paged list of parkraum packages; both counts default to zero when not set.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class GetParkraumResponse (
    var parkraumPackages: List<ParkraumPackageDTO>? = null,
    var totalPages: Int = 0,
    var totalElements: Long = 0
)
