/*
 * Data-free tour state; MarkNewsTourAsSeenUseCase emits it once the news tour is marked seen.
 */
package de.elnovel.parken.handyparken.main.tour.model

object TourStateFinish : TourState()
