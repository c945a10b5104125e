package de.elnovel.parking.backend.dtos.v2.tarif

/**
 * Kind of a TarifCalcResponseIntervall, held in its nullable art field.
 */
enum class TarifCalcResponseIntervallArt {
    /**
     * Ganz normales Intervall innerhalb der Parkzeit, in dem die Parkzeit bezahlt werden muss.
     */
    BEZAHLTES_PARKEN,
    NICHT_BEWIRTSCHAFTETER_ZEITRAUM,
    HALTEVERBOT,
    ZEITRAUM
}
