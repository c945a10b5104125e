/*
 * Closed set of render states the rating presenter sends its widget.
 */
package de.elnovel.parken.handyparken.modules.rating.ui

sealed class RatingState
