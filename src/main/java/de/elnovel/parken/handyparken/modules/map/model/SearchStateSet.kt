/*
 * Search state carrying a chosen PSA and its optional location.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class SearchStateSet(
        val psa: ParkscheinAutomat,
        val standort: Standort? = null) : SearchState()
