/*
 * Username and password login payload; @field targets put both Mandatory annotations on the
 * backing fields.
 */
package de.elnovel.parking.backend.dtos.v1.user

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class LoginRequest(
    @field:Mandatory
    var username: String? = null,
    @field:Mandatory
    var password: String? = null
)
