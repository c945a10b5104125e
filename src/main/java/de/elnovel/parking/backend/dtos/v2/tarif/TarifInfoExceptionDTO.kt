/*
 * Describes a tariff exception by type and an optional next sales time.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import java.util.Date

class TarifInfoExceptionDTO(
    var type: TarifAuskunftExceptionTypeDTO? = null,
    var naechsteVerkaufszeit: Date? = null
)
