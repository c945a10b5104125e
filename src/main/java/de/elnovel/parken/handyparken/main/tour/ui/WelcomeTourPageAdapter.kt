/*
 * Gives CustomPageAdapter the three welcome pages of the tour, the layout each page is inflated
 * from and the event sent when the user starts the app from the tour.
 */
package de.elnovel.parken.handyparken.main.tour.ui

import android.content.Context

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.main.tour.model.TourPageData
import de.elnovel.parken.handyparken.main.tour.model.TourPageEvent
import de.elnovel.parken.handyparken.main.tour.model.TourPageWelcomeStartApp

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Context and eventSubject go straight to the base class, which owns them.
 */
class WelcomeTourPageAdapter(
    context: Context,
    eventSubject: PublishSubject<TourPageEvent>
) : CustomPageAdapter(context, eventSubject) {

    /**
     * Layout resource used for every page of this tour.
     */
    override val pageViewLayout: Int = R.layout.tour_news_page
    /**
     * The single object that marks this tour's start-app event on eventSubject.
     */
    override val startAppEventState: TourPageWelcomeStartApp = TourPageWelcomeStartApp

    /**
     * Built while the object is constructed. The base constructor has already stored context, so
     * these resource lookups work. A missing string name throws here.
     */
    override val pageDataList = listOf(
        TourPageData(
            imageResId = getDrawableResId("welcome_page_0"),
            headline = getString("welcome_page_0_headline"),
            text = getString("welcome_page_0_text")
        ),
        TourPageData(
            imageResId = getDrawableResId("welcome_page_1"),
            headline = getString("welcome_page_1_headline"),
            text = getString("welcome_page_1_text")
        ),
        TourPageData(
            imageResId = getDrawableResId("welcome_page_2"),
            headline = getString("welcome_page_2_headline"),
            text = getString("welcome_page_2_text")
        ),
    )
}
