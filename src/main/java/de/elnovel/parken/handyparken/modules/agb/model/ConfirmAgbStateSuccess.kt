/*
 * Singleton without data, emitted after the backend confirmation has completed.
 */
package de.elnovel.parken.handyparken.modules.agb.model

object ConfirmAgbStateSuccess : ConfirmAgbState()
