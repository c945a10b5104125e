package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * Datenobjekt für das Ergebnis der Tarifberechnung
 * @property tarif Der verwendete Tarif zur Parkzeit
 * @property preisInCent Preis, inklusive aller Aufschläge in Cent
 * @property preisInEuro Preis, inklusive aller Aufschläge in Euro
 * @property vorzeitigesParkzeitEnde Gibt an ob die Parkzeit vorzeitig endet
 * @property halteverbot Gibt an ob ein Halteverbot existiert
 * @property halteverbotZeitraum Der Zeitraum der gilt, falls ein Halteverbot existiert
 * @property hoechstparkdauer Die Höchstparkdauer
 * @property hoechstparkdauerFormatiert Die Höchstparkdauer die für die GUI formatiert ist
 * @property startBewirtschaftungszeitraum Die Startbewirtschaftungszeitpunkt
 * @property startBewirtschaftungszeitraumFormatiert Der Startbewirtschaftungszeitpunkt, der für die GUI formatiert ist
 * @property preisIntervalle Zwischenergebnisse für die Teilstücke der einzelnen Zeiteinheiten (Preisarten, etc.) mit Preis, Art und Mengeeinheiten.
 * @property nichtBewirtschafteteIntervalle Die nicht bewirtschafteten Zeiträume
 * @property verlauf Der Gesamtverlauf nach Einordnen in Preis- und Maximalpreisfunktionen, Halteverbote etc.
 */
class TarifCalcResponseErgebnis(
    var tarif: TarifDTO? = null,
    var preisInCent: Double? = null,
    var preisInEuro: Double? = null,
    var vorzeitigesParkzeitEnde: Boolean = false,
    var halteverbot: Boolean = false,
    var halteverbotZeitraum: TarifCalcResponseIntervall? = null,
    var hoechstparkdauer: Long = 0,
    var hoechstparkdauerFormatiert: String? = null,
    var startBewirtschaftungszeitraum: Long? = null,
    var startBewirtschaftungszeitraumFormatiert: String? = null,
    var preisIntervalle: List<TarifCalcResponseIntervall> = mutableListOf(),
    var nichtBewirtschafteteIntervalle: List<TarifCalcResponseIntervall> = mutableListOf(),
    var verlauf: List<TarifCalcResponseIntervall> = mutableListOf()
)
