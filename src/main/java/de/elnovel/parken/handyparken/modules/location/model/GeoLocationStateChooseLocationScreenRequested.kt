/*
 * Payload-free singleton state, compared as one shared instance.
 */
package de.elnovel.parken.handyparken.modules.location.model

object GeoLocationStateChooseLocationScreenRequested : GeoLocationState()
