/*
 * Admin request carrying a start date and a list of package files; both fields are marked
 * @Mandatory.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory
import java.util.Date

class AddParkraumdatenRequest(
    @Mandatory var validFrom: Date? = null,
    @Mandatory var parkraumPackageFiles: List<ParkraumPackageFileDTO>? = null,
)
