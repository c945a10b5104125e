/*
 * End-time state wrapping a Throwable; equality compares that wrapped Throwable.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class SelectEndTimeStateError(val error: Throwable) : SelectEndTimeState()
