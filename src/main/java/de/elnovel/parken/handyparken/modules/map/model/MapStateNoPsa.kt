/*
 * A map state object without data, and one shared instance serves every use.
 */
package de.elnovel.parken.handyparken.modules.map.model

object MapStateNoPsa : MapState()
