/*
 * A search state carrying a throwable, where psa defaults to false when omitted.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class SearchError(val throwable: Throwable, val psa: Boolean = false) : SearchState()
