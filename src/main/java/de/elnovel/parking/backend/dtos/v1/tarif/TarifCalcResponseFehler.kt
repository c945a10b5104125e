package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * Datenobjekte für die Fehler der Tarifberechnung
 * @property exception Die relevante Exception, die aufgetreten ist
 * @property meldung Eine Beschreibung für den Fehler
 * @property stacktrace Stacktrace für technische Investigation
 */
class TarifCalcResponseFehler(
    var exception: TarifInfoExceptionDTO? = null,
    var meldung: String? = null,
    var stacktrace: String? = null
)
