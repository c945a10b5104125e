/*
 * Registration payload: a v2 user record, a password and optional v2 vehicles.
 */
package de.elnovel.parking.backend.dtos.v1.user

import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v2.user.UserDTO
import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import de.elnovel.parking.backend.dtos.v1.validation.Password
import javax.validation.Valid

/**
 * Class-level, so validation sees the whole request; a null kfz skips cascaded validation.
 */
@Password
class RegisterRequest (
    @field:Mandatory @field:Valid
    var user: UserDTO? = null,
    @field:Mandatory
    var password: String? = null,
    @field:Valid
    var kfz: List<KfzDTO>? = null
)
