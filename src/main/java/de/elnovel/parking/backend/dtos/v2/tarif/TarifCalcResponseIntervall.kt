/*
 * Describes an interval by Long start and end, optional formatted texts and a kind; open so
 * subclasses add fields.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

open class TarifCalcResponseIntervall(
    var start: Long = 0,
    var ende: Long = 0,
    var startFormatiert: String? = null,
    var endeFormatiert: String? = null,
    var art: TarifCalcResponseIntervallArt? = null
) {

    /**
     * Copy constructor taking all five values from another interval.
     */
    constructor(intervall: TarifCalcResponseIntervall) : this(intervall.start, intervall.ende,
            intervall.startFormatiert, intervall.endeFormatiert, intervall.art)
}
