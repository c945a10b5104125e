/*
 * Closed set of states a link lookup emits: busy, data, error.
 */
package de.elnovel.parken.handyparken.main.applink.model

sealed class RetrieveAppLinkState
