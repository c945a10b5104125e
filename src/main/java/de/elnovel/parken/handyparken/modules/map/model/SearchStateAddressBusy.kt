/*
 * A singleton search state without payload, so all references share one instance.
 */
package de.elnovel.parken.handyparken.modules.map.model

object SearchStateAddressBusy : SearchState()
