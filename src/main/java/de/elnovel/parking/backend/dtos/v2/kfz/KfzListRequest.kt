/*
 * Request body carrying a whole vehicle list, marked Mandatory.
 */
package de.elnovel.parking.backend.dtos.v2.kfz

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class KfzListRequest(
        @field:Mandatory var kfz: List<KfzDTO>? = null
)
