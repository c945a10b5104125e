/*
 * Stateless marker emitted before the backend fetch starts.
 */
package de.elnovel.parken.handyparken.main.applink.model

object RetrieveAppLinkStateBusy: RetrieveAppLinkState()
