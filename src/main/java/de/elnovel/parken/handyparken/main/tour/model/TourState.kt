/*
 * Sealed root of tour states, so when-expressions over its subtypes can be exhaustive.
 */
package de.elnovel.parken.handyparken.main.tour.model

sealed class TourState
