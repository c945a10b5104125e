/*
 * A map state carrying a single boolean, and equality compares only that flag.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class MapStateMoving(val moving: Boolean) : MapState()
