/*
 * A search state pairing a list of ParkscheinAutomat entries with the q string.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class SearchStatePsaAutocomplete(
    val parkscheinautomaten: List<ParkscheinAutomat>,
    val q: String
) : SearchState()
