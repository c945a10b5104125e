/*
 * Drives the tour screen. On attach it subscribes to the four view streams, maps each emission to
 * a TourState and renders that state back on the view, while showTour picks the opening state for
 * a tour type. Page changes and next taps become show-page states, and a welcome skip becomes a
 * skip state. Only the start-app page event runs the use case that marks the welcome tour as seen,
 * and whatever it emits is rendered as states.
 */
package de.elnovel.parken.handyparken.main.tour.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.tour.domain.MarkWelcomeTourAsSeenUseCase
import de.elnovel.parken.handyparken.main.tour.model.TourPageWelcomeStartApp
import de.elnovel.parken.handyparken.main.tour.model.TourStateShowPage
import de.elnovel.parken.handyparken.main.tour.model.TourStateWelcomeSkip
import de.elnovel.parken.handyparken.main.tour.model.TourStateWelcomeStart
import de.elnovel.parken.handyparken.main.tour.model.TourType

import io.reactivex.rxjava3.core.Observable

class TourPresenter(
    private val markWelcomeTourAsSeenUseCase: MarkWelcomeTourAsSeenUseCase
) : BasePresenter<TourView>() {

    override fun attachView(view: TourView) {
        super.attachView(view)
        handleNextPageClick()
        handleSkipClick()
        handlePageChanged()
        handlePageEvents()
    }

    fun showTour(tourType: TourType) {
        when (tourType) {
            TourType.WELCOME -> view().render(TourStateWelcomeStart)
            else -> {}
        }
    }

    private fun handlePageEvents() {
        val observable = view().onPageEvent()
            .flatMap {
                return@flatMap when (it) {
                    is TourPageWelcomeStartApp -> markWelcomeTourAsSeenUseCase.execute()
                    else -> Observable.empty()
                }
            }
        bindUI(observable) { view().render(it) }
    }

    private fun handlePageChanged() {
        val observable = view().onPageChanged()
            .map { TourStateShowPage(it) }
        bindUI(observable) { view().render(it) }
    }

    private fun handleSkipClick() {
        val observable = view().clickSkipTour()
            .flatMap {
                return@flatMap when (it) {
                    TourType.WELCOME -> Observable.just(TourStateWelcomeSkip)
                }
            }
        bindUI(observable) { view().render(it) }
    }

    private fun handleNextPageClick() {
        // The view sends the current index, so a tap on page n renders page n + 1.
        bindUI(view().clickNextTourPage()) { view().render(TourStateShowPage(it + 1)) }
    }
}
