/*
 * A search state object with no data, compared by identity rather than by fields.
 */
package de.elnovel.parken.handyparken.modules.map.model

object SearchStateClearAddress : SearchState()
