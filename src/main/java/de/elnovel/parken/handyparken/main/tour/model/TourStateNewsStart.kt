/*
 * Data-free TourState singleton, so identity alone tells it apart from the others.
 */
package de.elnovel.parken.handyparken.main.tour.model

object TourStateNewsStart : TourState()
