/*
 * A singleton map state with no data, so every reference points to one instance.
 */
package de.elnovel.parken.handyparken.modules.map.model

object MapStateMapTypeSelected : MapState()
