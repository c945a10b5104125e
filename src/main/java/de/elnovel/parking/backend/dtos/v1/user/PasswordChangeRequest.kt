/*
 * Carries the old password and the new password entered twice for a password change.
 */
package de.elnovel.parking.backend.dtos.v1.user

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import de.elnovel.parking.backend.dtos.v1.validation.Password

/**
 * Class-level constraint, so its validator sees all three fields together.
 */
@Password
class PasswordChangeRequest (
        @field:Mandatory
        var oldPassword: String? = null,
        @field:Mandatory
        var newPassword: String? = null,
        @field:Mandatory
        var newPasswordAgain: String? = null
)
