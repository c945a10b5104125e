/*
 * Render state telling the rating widget whether to show itself.
 */
package de.elnovel.parken.handyparken.modules.rating.ui

data class RatingVisibility(val shouldShow: Boolean) : RatingState()
