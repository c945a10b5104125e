/*
 * Data-free end-time state held as one shared singleton instance.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object SelectEndTimeStateBusy : SelectEndTimeState()
