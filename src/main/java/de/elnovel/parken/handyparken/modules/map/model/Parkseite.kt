/*
 * A mutable record of an id, an optional automaten list and a raw geoJson string.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class Parkseite(
    var id: Long = 0,
    var parkscheinAutomaten: List<ParkscheinAutomat>? = null,
    var geoJson: String? = null
)
