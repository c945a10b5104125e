/*
 * Holds the current password and the new email address for an email change.
 */
package de.elnovel.parking.backend.dtos.v1.user

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class EmailChangeRequest(
    @field:Mandatory
    var password: String? = null,
    @field:Mandatory
    var newEmail: String? = null
)
