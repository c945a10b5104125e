/*
 * Singleton veto state with no payload, so it compares by identity.
 */
package de.elnovel.parken.handyparken.modules.history.model

object VetoStateInvalidEmail : VetoState()
