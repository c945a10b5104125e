/*
 * Lists the kinds of period a TarifCalcResponseIntervall can hold in its art field.
 */
package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * Mögliche Typen von Zeiträumen
 */
enum class TarifCalcResponseIntervallArt {
    BEZAHLTES_PARKEN,
    NICHT_BEWIRTSCHAFTETER_ZEITRAUM,
    HALTEVERBOT,
    ZEITRAUM
}
