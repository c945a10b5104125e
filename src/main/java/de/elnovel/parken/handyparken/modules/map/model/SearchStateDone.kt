/*
 * A singleton search state with no fields and a single instance for all uses.
 */
package de.elnovel.parken.handyparken.modules.map.model

object SearchStateDone : SearchState()
