/*
 * Wraps the failure that ended a lookup, emitted as its last state.
 */
package de.elnovel.parken.handyparken.main.applink.model

data class RetrieveAppLinkStateError(val error: Throwable): RetrieveAppLinkState()
