/*
 * Singleton veto state with no payload, so all references share one instance.
 */
package de.elnovel.parken.handyparken.modules.history.model

object VetoStateSuccess : VetoState()
