/*
 * Data-free singleton TourState; every use refers to one shared instance.
 */
package de.elnovel.parken.handyparken.main.tour.model

object TourStateWelcomeStart : TourState()
