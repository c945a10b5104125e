package de.elnovel.parken.handyparken.main.tour.model

/**
 * the user finished the tour normally
 */
object TourStateWelcomeFinish : TourState()
