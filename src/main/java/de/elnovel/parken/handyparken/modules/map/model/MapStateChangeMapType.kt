/*
 * Map state holding one MapType; data-class equality compares only that value.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class MapStateChangeMapType(val mapType: MapType) : MapState()
