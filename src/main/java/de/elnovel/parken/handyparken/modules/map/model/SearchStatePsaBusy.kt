/*
 * Singleton search state rendered while a PSA lookup is running.
 */
package de.elnovel.parken.handyparken.modules.map.model

object SearchStatePsaBusy : SearchState()
