/*
 * Holds the requested intervall and tarif identifier, both nullable until set.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

class TarifCalcResponseAnfrage(
    var intervall: TarifCalcResponseIntervall? = null,
    var tarif: String? = null
)
