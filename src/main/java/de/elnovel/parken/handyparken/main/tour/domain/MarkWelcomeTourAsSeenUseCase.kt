/*
 * Stores the current welcome tour version, then maps the write result to TourStateWelcomeFinish so
 * callers receive a TourState.
 */
package de.elnovel.parken.handyparken.main.tour.domain

import de.elnovel.parken.handyparken.main.tour.data.TourGateway
import de.elnovel.parken.handyparken.main.tour.model.TourState
import de.elnovel.parken.handyparken.main.tour.model.TourStateWelcomeFinish

class MarkWelcomeTourAsSeenUseCase(
    private val tourGateway: TourGateway
) {
    fun execute() = tourGateway.markTourAsSeen()
        .map<TourState> { TourStateWelcomeFinish }
}
