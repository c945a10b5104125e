/*
 * Map state carrying any mix of address, positions, zoom and parking data; every field defaults to
 * null, and animated defaults to false, so callers can fill only some fields.
 */
package de.elnovel.parken.handyparken.modules.map.model

import de.elnovel.parken.handyparken.modules.account.model.Address
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

data class MapStateData(
    val address: Address? = null,
    val center: GeoLocation? = null,
    val currentLocation: GeoLocation? = null,
    val zoom: Float? = null,
    val parkscheinAutomaten: List<ParkscheinAutomat>? = null,
    val parkseite: Parkseite? = null,
    val parkscheinAutomat: ParkscheinAutomat? = null,
    val animated: Boolean = false
) : MapState()
