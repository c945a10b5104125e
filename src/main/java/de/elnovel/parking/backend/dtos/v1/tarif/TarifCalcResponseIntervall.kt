package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * Datenobjekte für ein Zeitraum
 * @property start Beginn des Zeitraums
 * @property ende Ende des Zeitraums
 * @property startFormatiert Der Startzeitpunkt, der für die GUI formatiert ist
 * @property endeFormatiert Der Endzeitpunkt, der für die GUI formatiert ist
 * @property art Der Typ des Zeitraums
 */
open class TarifCalcResponseIntervall(
    var start: Long = 0L,
    var ende: Long = 0L,
    var startFormatiert: String? = null,
    var endeFormatiert: String? = null,
    var art: TarifCalcResponseIntervallArt? = null
) {
    /**
     * Copies all five base fields, so a subclass built from an existing interval keeps its times,
     * labels and type while its own fields stay at their defaults.
     */
    constructor(intervall: TarifCalcResponseIntervall) : this(
        start = intervall.start,
        ende = intervall.ende,
        startFormatiert = intervall.startFormatiert,
        endeFormatiert = intervall.endeFormatiert,
        art = intervall.art
    )
}
