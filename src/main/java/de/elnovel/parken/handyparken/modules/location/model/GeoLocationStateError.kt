/*
 * State wrapping a Throwable, compared through that Throwable's own equals.
 */
package de.elnovel.parken.handyparken.modules.location.model

data class GeoLocationStateError(val error: Throwable) : GeoLocationState()
