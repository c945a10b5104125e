/*
 * Stateless singleton SearchState case with no data of its own.
 */
package de.elnovel.parken.handyparken.modules.map.model

object SearchStatePsaResolutionError : SearchState()
