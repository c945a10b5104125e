/*
 * Closed result type: either loaded tool data or a captured error.
 */
package de.elnovel.parken.handyparken.modules.privacy.model

sealed class TrackingToolState
