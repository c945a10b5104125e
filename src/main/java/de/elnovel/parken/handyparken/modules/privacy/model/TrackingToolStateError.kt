/*
 * Failure state carrying the throwable caught from a gateway load or store.
 */
package de.elnovel.parken.handyparken.modules.privacy.model

internal data class TrackingToolStateError(val error: Throwable) : TrackingToolState()
