package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * Datenobjekt für die Antwort der Tarifberechnung
 * @property anfrage Informationen zur Anfrage der Tarifberechnung
 * @property ergebnis Ergebnis der Tarifberechnung
 * @property fehler Fehler, aufgetreten, bei der Tarifberechnung
 */
class TarifCalcResponse(
    var anfrage: TarifCalcResponseAnfrage = TarifCalcResponseAnfrage(),
    var ergebnis: TarifCalcResponseErgebnis? = null,
    var fehler: TarifCalcResponseFehler? = null
)
