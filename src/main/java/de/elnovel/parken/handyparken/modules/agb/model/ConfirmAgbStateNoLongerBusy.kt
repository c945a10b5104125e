/*
 * Singleton state without data; as an object, every reference is identical.
 */
package de.elnovel.parken.handyparken.modules.agb.model

object ConfirmAgbStateNoLongerBusy : ConfirmAgbState()
