/*
 * A sealed root for search states, so a when over its subclasses can be exhaustive without an else
 * branch.
 */
package de.elnovel.parken.handyparken.modules.map.model

sealed class SearchState
