package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * Datenobjekt für die Anfrage der Tarifberechnung
 * @property tarif Name des verwendeten Tarifs
 * @property intervall Parkzeit Intervall, welches der Nutzer bei der Tarifberechnung angegeben hat
 */
class TarifCalcResponseAnfrage(
    var intervall: TarifCalcResponseIntervall? = null,
    var tarif: String? = null
)
