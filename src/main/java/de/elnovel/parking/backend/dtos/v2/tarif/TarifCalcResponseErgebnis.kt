/*
 * Holds a tariff calculation result: tariff, price in cent and euro, halt-ban and maximum-duration
 * data, and three interval lists, all defaulted so an empty instance can be filled later.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

/**
 * Each list property defaults to its own new empty ArrayList, so none starts null.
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
    var preisIntervalle: List<TarifCalcResponseIntervall> = ArrayList(),
    var nichtBewirtschafteteIntervalle: List<TarifCalcResponseIntervall> = ArrayList(),
    var verlauf: List<TarifCalcResponseIntervall> = ArrayList()

)
