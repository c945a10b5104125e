/*
 * Singleton map state with no data, so every emission shares one instance.
 */
package de.elnovel.parken.handyparken.modules.map.model

object MapStateBusy : MapState()
