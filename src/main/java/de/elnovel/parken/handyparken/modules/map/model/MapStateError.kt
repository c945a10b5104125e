/*
 * A map state variant that carries the throwable behind a failure.
 */
package de.elnovel.parken.handyparken.modules.map.model

data class MapStateError(val throwable: Throwable) : MapState()
