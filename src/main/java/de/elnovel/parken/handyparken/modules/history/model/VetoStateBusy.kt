/*
 * Singleton veto state with no payload, so every reference is the same instance.
 */
package de.elnovel.parken.handyparken.modules.history.model

object VetoStateBusy : VetoState()
