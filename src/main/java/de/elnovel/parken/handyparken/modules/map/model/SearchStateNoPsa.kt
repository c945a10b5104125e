/*
 * A search state object without data, which a when branch matches directly.
 */
package de.elnovel.parken.handyparken.modules.map.model

object SearchStateNoPsa : SearchState()
