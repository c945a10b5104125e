/*
 * Map state with an all flag that defaults to false when omitted.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class MapStateClear(val all: Boolean = false) : MapState()
