/*
 * Wraps one ZeitintervallDTO; @field:Valid makes bean validation check its constraints when it is
 * not null.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import javax.validation.Valid

class VerkaufszeitDTO(
        @field:Valid
        var zeitintervall: ZeitintervallDTO? = null)
