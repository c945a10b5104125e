/*
 * Dataless singleton map state, with a single instance shared by every use.
 */
package de.elnovel.parken.handyparken.modules.map.model

object MapStateDone : MapState()
