/*
 * Holds the fields of a veto submission. Bean Validation checks them through annotations placed on
 * the backing fields.
 */
package de.elnovel.parking.backend.dtos.v2.parkschein

import de.elnovel.parking.backend.dtos.v2.validation.Aktenzeichen
import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

import javax.validation.constraints.Pattern

/**
 * Only aktenzeichen and email have constraints. The email Pattern rejects a malformed address with
 * the given message, but a null email passes because Pattern accepts null. copy and driver default
 * to false.
 */
class VetoRequest(
        @field:Mandatory @field:Aktenzeichen
        var aktenzeichen: String? = null,
        var message: String? = null,
        var mobile: String? = null,
        @field:Pattern(regexp = "^[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\$", message = "Bitte eine gültige Email Adresse eingeben")
        var email: String? = null,
        var copy: Boolean = false,
        var driver: Boolean = false
)
