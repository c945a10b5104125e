/*
 * Carries tarif import content as one string field marked Mandatory.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class ImportTarifRequest(

        @field:Mandatory
        var content: String? = null
)
