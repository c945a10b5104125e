package de.elnovel.parken.handyparken.main.tour.model

/**
 * WELCOME is the sole constant, so an exhaustive when needs one branch.
 */
enum class TourType {

    // this is the tour that is shown for the first time after installing the app or on app updates
    WELCOME
}
