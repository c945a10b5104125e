package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * Datenobjekt für einen Zeitraum in dem gültige Parkscheine liegen und folglich dort bezahlt wurde
 * @property preisInCent Der Preis für alle Abrechnungseinheiten inklusive aller Aufschläge in Cent.
 * @property abgerechneteEinheiten Die Anzahl der relevanten Mengeeinheiten für die Preisfunktion.
 * @property maxPricePer24h Der Maximalpreis pro 24 Stunden.
 * @property preisfunktion Der relevante Preissatz für diesen bezahlten Zeitraum.
 */
class TarifCalcResponseIntervallBezahlt : TarifCalcResponseIntervall {

    var preisfunktion: PreisfunktionDTO? = null
    var preisInCent: Double? = null
    var abgerechneteEinheiten: Long = 0L
    var maxPricePer24h: Long? = null

    /**
     * Sets start and ende to 0 and art to null; nothing here derives times or type from the price
     * data.
     */
    constructor(
        preisfunktion: PreisfunktionDTO? = null,
        preisInCent: Double? = null,
        abgerechneteEinheiten: Long = 0L,
        maxPricePer24h: Long? = null
    ) : super(start = 0L, ende = 0L, startFormatiert = null, endeFormatiert = null, art = null) {
        this.preisfunktion = preisfunktion
        this.preisInCent = preisInCent
        this.abgerechneteEinheiten = abgerechneteEinheiten
        this.maxPricePer24h = maxPricePer24h
    }

    /**
     * Copies only the base interval fields; the four price fields keep their defaults (null, null,
     * 0, null) until assigned.
     */
    constructor(intervall: TarifCalcResponseIntervall) : super(intervall)
}
