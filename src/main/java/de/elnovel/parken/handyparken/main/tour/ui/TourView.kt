/*
 * Contract between TourActivity and TourPresenter: the presenter subscribes to the four streams on
 * attach and answers each emission through render.
 */
package de.elnovel.parken.handyparken.main.tour.ui

import de.elnovel.parken.handyparken.main.tour.model.TourPageEvent
import de.elnovel.parken.handyparken.main.tour.model.TourState
import de.elnovel.parken.handyparken.main.tour.model.TourType

import io.reactivex.rxjava3.core.Observable

interface TourView {

    fun render(state: TourState)

    fun onPageChanged(): Observable<Int>

    fun clickNextTourPage(): Observable<Int>

    fun clickSkipTour(): Observable<TourType>

    fun onPageEvent(): Observable<TourPageEvent>

}
