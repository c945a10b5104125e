/*
 * Carries a package's id, its ParkraumPackageStatus and four timestamps; every property is mutable
 * and defaults to null.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import java.util.Date

class ParkraumPackageDTO(
        var id: Long? = null,
        var status: ParkraumPackageStatus? = null,

        var uploaded: Date? = null,
        var imported: Date? = null,
        var updated: Date? = null,
        var validFrom: Date? = null
)
