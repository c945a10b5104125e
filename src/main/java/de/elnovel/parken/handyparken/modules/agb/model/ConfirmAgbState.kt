/*
 * Closed set of states that the Agb confirmation stream reports to subscribers.
 */
package de.elnovel.parken.handyparken.modules.agb.model

sealed class ConfirmAgbState
