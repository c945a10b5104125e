/*
 * A mutable data holder whose references default to null and tariffs to zero, so a no-argument
 * constructor exists.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class ParkscheinAutomat(
    var id: String? = null,
    var mandant: Mandant? = null,
    var standort: Standort? = null,
    var tarif: Long = 0,
    var etarif: Long = 0
)
