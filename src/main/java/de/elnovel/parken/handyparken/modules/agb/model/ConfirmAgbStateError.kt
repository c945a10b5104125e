/*
 * Carries the failure that ended the confirmation; equality compares the throwable.
 */
package de.elnovel.parken.handyparken.modules.agb.model

data class ConfirmAgbStateError(val throwable: Throwable) : ConfirmAgbState()
