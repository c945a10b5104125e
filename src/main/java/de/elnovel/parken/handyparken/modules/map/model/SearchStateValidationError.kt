/*
 * Search state holding psa and address flags, both false by default.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class SearchStateValidationError(
        val psa: Boolean = false,
        val address: Boolean = false) : SearchState()
