/*
 * Exposes, as a single-call use case, the gateway's stream telling whether the news tour was
 * already shown.
 */
package de.elnovel.parken.handyparken.main.tour.domain

import de.elnovel.parken.handyparken.main.tour.data.TourGateway

import io.reactivex.rxjava3.core.Observable

class HasNewsTourBeenShownUseCase(private val tourGateway: TourGateway) {

    fun execute(): Observable<Boolean> {
        return tourGateway.hasNewsTourBeenShown()
    }
}
