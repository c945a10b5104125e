/*
 * Pairs a GeoLocation with an optional Parkseite and ParkscheinAutomat, each defaulting to null.
 */
package de.elnovel.parken.handyparken.modules.map.model

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

data class GeoReverseResult(val location: GeoLocation, val parkseite: Parkseite? = null, val psa: ParkscheinAutomat? = null)
