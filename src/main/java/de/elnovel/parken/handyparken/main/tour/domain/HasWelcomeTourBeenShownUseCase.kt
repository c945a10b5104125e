/*
 * Forwards the gateway's hasTourBeShown stream unchanged, so callers learn whether the welcome
 * tour was already shown.
 */
package de.elnovel.parken.handyparken.main.tour.domain

import de.elnovel.parken.handyparken.main.tour.data.TourGateway

import io.reactivex.rxjava3.core.Observable

class HasWelcomeTourBeenShownUseCase(private val tourGateway: TourGateway) {

    fun execute(): Observable<Boolean> {
        return tourGateway.hasTourBeShown()

    }
}
