/*
 * A search state pairing a list of Standort addresses with the q string.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class SearchStateAdressAutocomplete(val addresses: List<Standort>, val q: String) : SearchState()
