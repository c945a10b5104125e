/*
 * A map state that carries a FindMyCarRoute, and its equality follows that route's equals.
 */
package de.elnovel.parken.handyparken.modules.map.model

import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarRoute

data class MapStateRoute(val route: FindMyCarRoute) : MapState()
