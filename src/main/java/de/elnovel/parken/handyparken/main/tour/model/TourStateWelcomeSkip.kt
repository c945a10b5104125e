package de.elnovel.parken.handyparken.main.tour.model

/**
 * the user decided to skip the tour and clicked on the "skip" button
 */
object TourStateWelcomeSkip : TourState()
