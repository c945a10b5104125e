/*
 * Singleton without data, emitted first, while the confirmation request runs.
 */
package de.elnovel.parken.handyparken.modules.agb.model

object ConfirmAgbStateBusy : ConfirmAgbState()
