/*
 * Pairs an authcode with a verification code, both annotated Mandatory on their fields.
 */
package de.elnovel.parking.backend.dtos.v1.user

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class MLoginRequest (
        @field:Mandatory
        var authcode: String? = null,
        @field:Mandatory
        var verificationCode: String? = null
)
