package de.elnovel.parken.handyparken.main.tour.model

/**
 * shown while the datastore is not yet initialized
 */
object TourStateBusy: TourState()
