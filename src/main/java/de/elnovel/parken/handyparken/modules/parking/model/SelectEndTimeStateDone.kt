/*
 * Data-free singleton end-time state; there is exactly one instance to compare against.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object SelectEndTimeStateDone : SelectEndTimeState()
