/*
 * Pairs an anfrage that is created by default with an ergebnis and a fehler that stay null until
 * set.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

class TarifCalcResponse(
    var anfrage: TarifCalcResponseAnfrage = TarifCalcResponseAnfrage(),
    var ergebnis: TarifCalcResponseErgebnis? = null,
    var fehler: TarifCalcResponseFehler? = null
)
