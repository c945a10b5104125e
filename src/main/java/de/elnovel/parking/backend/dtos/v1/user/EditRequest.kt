/*
 * Edit payload of a user plus optional vehicles, using the imported v2 DTOs rather than this
 * package's UserDTO.
 */
package de.elnovel.parking.backend.dtos.v1.user

import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v2.user.UserDTO
import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import javax.validation.Valid

class EditRequest (
    @field:Mandatory @field:Valid
    var user: UserDTO? = null,
    @field:Valid
    var kfz: List<KfzDTO>? = null
)
