/*
 * Pairs a mandantName with its data as text; both are nullable.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class ParkraumPackageFileDTO(
        var mandantName: String? = null,
        var data: String? = null
)
