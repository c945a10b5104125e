/*
 * Passes through the gateway's welcome tour check without any further logic.
 */
package de.elnovel.parken.handyparken.main.tour.domain

import de.elnovel.parken.handyparken.main.tour.data.TourGateway

class HasWelcomeTourBeShownUseCase(
    private val tourGateway: TourGateway
) {
    fun execute() = tourGateway.hasTourBeShown()
}
