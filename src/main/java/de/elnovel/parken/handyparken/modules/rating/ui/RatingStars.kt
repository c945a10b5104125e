/*
 * Render state giving how many stars the rating widget fills.
 */
package de.elnovel.parken.handyparken.modules.rating.ui

data class RatingStars(val stars: Int) : RatingState()
