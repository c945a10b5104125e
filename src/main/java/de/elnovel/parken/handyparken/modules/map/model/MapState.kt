/*
 * Sealed base for map states, so a `when` over its subclasses can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.map.model

sealed class MapState
