/*
 * State carrying a GeoLocation; data equality compares the wrapped location.
 */
package de.elnovel.parken.handyparken.modules.location.model

data class GeoLocationStateData(val location: GeoLocation) : GeoLocationState()
