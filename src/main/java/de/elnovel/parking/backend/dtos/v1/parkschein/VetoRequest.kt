/*
 * Request body keyed by aktenzeichen with optional message, mobile and email, plus two flags
 * defaulting to false; the annotations sit on the backing fields so bean validation sees them.
 */
package de.elnovel.parking.backend.dtos.v1.parkschein

import de.elnovel.parking.backend.dtos.v1.validation.Aktenzeichen
import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import javax.validation.constraints.Pattern

/**
 * Email is checked only when non-null, because Pattern treats null as valid; the domain part must
 * be lowercase labels with at least one dot.
 */
class VetoRequest(
    @field:Aktenzeichen
    @field:Mandatory
    var aktenzeichen: String? = null,
    var message: String? = null,
    var mobile: String? = null,
    @field:Pattern(
        message = "Bitte eine gültige Email Adresse eingeben",
        regexp = "^[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\$"
    )
    var email: String? = null,
    var copy: Boolean = false,
    var driver: Boolean = false
)
