/*
 * Request carrying a whole vehicle list, the list itself marked Mandatory.
 */
package de.elnovel.parking.backend.dtos.v1.kfz

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class KfzListRequest(
    @field:Mandatory
    var kfz: List<KfzDTO>? = null
)
