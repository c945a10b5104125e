/*
 * Request body that wraps the single vehicle to add, marked Mandatory.
 */
package de.elnovel.parking.backend.dtos.v2.kfz

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class KfzAddRequest(
        @field:Mandatory var kfz: KfzDTO? = null
)
