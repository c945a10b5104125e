/*
 * A stateless singleton map state that listeners can detect with an is check.
 */
package de.elnovel.parken.handyparken.modules.map.model

object MapStateSearchExactPosition : MapState()
