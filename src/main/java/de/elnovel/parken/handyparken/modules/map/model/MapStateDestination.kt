/*
 * Map state wrapping one non-null GeoLocation named destination.
 */
package de.elnovel.parken.handyparken.modules.map.model

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

data class MapStateDestination(val destination: GeoLocation) : MapState()
