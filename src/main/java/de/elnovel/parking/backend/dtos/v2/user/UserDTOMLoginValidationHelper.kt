/*
 * Returns a copy of a validation form with only the email replaced.
 */
package de.elnovel.parking.backend.dtos.v2.user

object UserDTOMLoginValidationHelper {
    fun copy(
        toCopy: UserDTOMLoginValidation,
        email: String?
    ): UserDTOMLoginValidation {
        // The data-class copy is shallow, so the copy shares the source's birthday Date instance.
        return toCopy.copy(email = email)
    }
}
