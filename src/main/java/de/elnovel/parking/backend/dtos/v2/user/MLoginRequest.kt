/*
 * Holds two codes, each annotated Mandatory on its backing field.
 */
package de.elnovel.parking.backend.dtos.v2.user

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class MLoginRequest(
        @field:Mandatory var authcode: String? = null,
        @field:Mandatory var verificationCode: String? = null
)
