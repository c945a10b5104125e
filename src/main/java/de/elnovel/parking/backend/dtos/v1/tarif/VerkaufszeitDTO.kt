package de.elnovel.parking.backend.dtos.v1.tarif

import javax.validation.Valid

/**
 * Class representing Verkaufszeiten
 *
 * @param zeitintervall das Zeitintervall
 */
class VerkaufszeitDTO(
        @field:Valid
        var zeitintervall: ZeitintervallDTO? = null)
