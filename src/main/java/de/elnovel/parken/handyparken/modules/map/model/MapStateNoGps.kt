/*
 * A singleton map state with no payload, matched by identity in when branches.
 */
package de.elnovel.parken.handyparken.modules.map.model

object MapStateNoGps : MapState()
