/*
 * Sealed base for end-time states, so when expressions over them can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.parking.model

sealed class SelectEndTimeState
