/*
 * Groups an error's exception DTO, message and stack trace, all nullable.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

class TarifCalcResponseFehler(
    var exception: TarifInfoExceptionDTO? = null,
    var meldung: String? = null,
    var stacktrace: String? = null
)
