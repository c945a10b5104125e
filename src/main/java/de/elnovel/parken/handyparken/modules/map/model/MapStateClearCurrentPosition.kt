/*
 * Dataless singleton map state; one shared instance serves every emission.
 */
package de.elnovel.parken.handyparken.modules.map.model

object MapStateClearCurrentPosition : MapState()
