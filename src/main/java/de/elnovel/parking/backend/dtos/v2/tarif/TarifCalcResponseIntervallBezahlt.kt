/*
 * Adds price data to an interval: price function, cent price, billed units and a per-24h cap.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

class TarifCalcResponseIntervallBezahlt : TarifCalcResponseIntervall {
    /**
     * Leaves the inherited interval fields at their defaults of 0 and null and sets only the price
     * fields.
     */
    constructor(preisfunktion: PreisfunktionDTO? = null, preisInCent: Double? = null,
            abgerechneteEinheiten: Long = 0, maxPricePer24h: Long? = null) : super() {
        this.preisfunktion = preisfunktion
        this.preisInCent = preisInCent
        this.abgerechneteEinheiten = abgerechneteEinheiten
        this.maxPricePer24h = maxPricePer24h
    }

    /**
     * Copies the interval fields only; the four price fields keep their declared defaults.
     */
    constructor(intervall: TarifCalcResponseIntervall) : super(intervall)

    var preisfunktion: PreisfunktionDTO? = null
    var preisInCent: Double? = null
    var abgerechneteEinheiten: Long = 0
    var maxPricePer24h: Long? = null
}
