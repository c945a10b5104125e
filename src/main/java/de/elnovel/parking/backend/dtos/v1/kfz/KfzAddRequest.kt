/*
 * Request wrapping a single vehicle DTO, marked Mandatory for validation.
 */
package de.elnovel.parking.backend.dtos.v1.kfz

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class KfzAddRequest(
    @field:Mandatory
    var kfz: KfzDTO? = null
)
