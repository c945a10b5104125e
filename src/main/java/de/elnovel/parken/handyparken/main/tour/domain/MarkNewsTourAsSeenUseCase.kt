/*
 * Asks the gateway to mark the news tour as seen and turns every emission of that call into the
 * finishing tour state.
 */
package de.elnovel.parken.handyparken.main.tour.domain

import de.elnovel.parken.handyparken.main.tour.data.TourGateway
import de.elnovel.parken.handyparken.main.tour.model.TourState
import de.elnovel.parken.handyparken.main.tour.model.TourStateFinish

import io.reactivex.rxjava3.core.Observable

class MarkNewsTourAsSeenUseCase(private val tourGateway: TourGateway) {

    fun execute(): Observable<TourState> {
        return tourGateway.markNewsTourAsSeen()
            .map { TourStateFinish }
    }
}
