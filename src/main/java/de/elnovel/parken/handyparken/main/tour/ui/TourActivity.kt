/*
 * Hosts the onboarding tour as a passive view. It turns pager swipes, next and skip taps, and page
 * events into observable streams that TourPresenter subscribes to, and it applies every TourState
 * the presenter sends back through render. Starting the welcome tour installs the page adapter,
 * hooks up the page-change listener and emits page 0. After that, each page index sets the pager
 * position, the button visibility and the indicator. A finish state closes this screen and opens
 * the main one.
 */
package de.elnovel.parken.handyparken.main.tour.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.jakewharton.rxbinding4.view.clicks

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.main.main.ui.MainActivity
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.main.tour.model.TourPageEvent
import de.elnovel.parken.handyparken.main.tour.model.TourState
import de.elnovel.parken.handyparken.main.tour.model.TourStateBusy
import de.elnovel.parken.handyparken.main.tour.model.TourStateShowPage
import de.elnovel.parken.handyparken.main.tour.model.TourStateWelcomeFinish
import de.elnovel.parken.handyparken.main.tour.model.TourStateWelcomeSkip
import de.elnovel.parken.handyparken.main.tour.model.TourStateWelcomeStart
import de.elnovel.parken.handyparken.main.tour.model.TourType

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import kotlinx.android.synthetic.main.tour_activity.*

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * The intent extra holds a TourType name. onCreate reads it with valueOf and !!, so launching
 * without it throws; startIntent always sets it.
 */
private const val TOUR_TYPE_KEY = "TOUR_TYPE_KEY"

class TourActivity : BaseActivity(), TourView {

    companion object {
        fun startIntent(context: Context) = Intent(context, TourActivity::class.java).apply {
            putExtra(TOUR_TYPE_KEY, TourType.WELCOME.name)
        }
    }

    /**
     * Read by skip clicks, the page menu and the background setup, and set again whenever the
     * welcome tour starts.
     */
    private var currentTourType = TourType.WELCOME
    /**
     * Carries pager positions from the page-change listener, plus the initial 0 from setupPager,
     * to the presenter.
     */
    private val pageChangedSubject = PublishSubject.create<Int>()
    /**
     * Handed to the page adapter, so whatever its pages push here reaches the presenter through
     * onPageEvent.
     */
    private val pageEventSubject = PublishSubject.create<TourPageEvent>()

    val presenter: TourPresenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tour_activity)
        setupToolbar(ToolbarData(backNavigationEnabled = false, title = R.string.app_name))
        // This must run before showTour. Attaching subscribes to the view streams, and the start
        // state emits page 0 on a PublishSubject, which only delivers to subscribers that already
        // exist.
        presenter.attachView(this)
        val tourType = TourType.valueOf(intent.getStringExtra(TOUR_TYPE_KEY)!!)
        presenter.showTour(tourType)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun render(state: TourState) {
        Timber.d("render=%s", state)
        when (state) {
            is TourStateWelcomeStart -> renderStartWelcomeTour()
            is TourStateWelcomeSkip -> renderLastPage()
            is TourStateShowPage -> renderPage(state.requestedPageIndex)
            is TourStateWelcomeFinish -> renderMainState()
            is TourStateBusy -> renderBusy()
            else -> {}
        }
    }

    override fun onPageChanged(): Observable<Int> = pageChangedSubject.share()

    override fun onPageEvent(): Observable<TourPageEvent> = pageEventSubject.share()

    /**
     * Emits the index shown at tap time, and the presenter adds one to it, so a tap on page 0
     * renders page 1.
     */
    override fun clickNextTourPage(): Observable<Int> = next.clicks()
        .map { pager.currentItem }

    override fun clickSkipTour(): Observable<TourType> = skip.clicks()
        .map { currentTourType }

    private fun renderLastPage() {
        // ViewPager clamps an index past the end to its last page
        val lastPage = pager.adapter?.count ?: 0
        renderPage(lastPage)
    }

    private fun renderStartWelcomeTour() {
        currentTourType = TourType.WELCOME
        pager.adapter = WelcomeTourPageAdapter(this, pageEventSubject)
        setupPager()
        setupBackground()
        skip.setText(R.string.tour_close)
    }

    private fun renderWelcomeTourMenu(requestedPageIndex: Int) {
        skip.setTextAppearance(this, R.style.TourButtonSecondary)
        // With 3 pages only index 2 counts as last, so both buttons hide there and show on pages 0
        // and 1.
        if (isLastPage(requestedPageIndex)) {
            skip.visibility = View.GONE
            next.visibility = View.GONE
        } else {
            skip.visibility = View.VISIBLE
            next.visibility = View.VISIBLE
        }
        renderCircleIndicatorIfMultiplePages()
    }

    private fun renderCircleIndicatorIfMultiplePages() {
        if ((pager.adapter?.count ?: 0) > 1) {
            circle_indicator.visibility = View.VISIBLE
        } else {
            circle_indicator.visibility = View.GONE
        }
    }

    /**
     * Finishing before launching the main activity keeps the tour off the back stack.
     */
    private fun renderMainState() {
        finish()
        startActivity(MainActivity.startIntent(this))
    }

    /**
     * The spinner stays visible until the next renderPage hides it.
     */
    private fun renderBusy() {
        progressBar.visibility = View.VISIBLE
    }

    private fun renderPage(requestedPageIndex: Int) {
        progressBar.visibility = View.GONE
        // Before the tour starts there is no adapter, so only the menu is updated.
        if (pager.adapter != null) {
            // When the item changes, the listener reports the new position, which comes back from
            // the presenter as another show-page state.
            pager.currentItem = requestedPageIndex
        }

        when (currentTourType) {
            TourType.WELCOME -> renderWelcomeTourMenu(requestedPageIndex)
            else -> {}
        }
    }

    /**
     * With no adapter nothing counts as the last page, so the buttons stay visible.
     */
    private fun isLastPage(currentPage: Int) =
        pager.adapter?.let { currentPage == it.count - 1 } ?: false

    private fun setupPager() {
        val pageCount = pager.adapter?.count ?: 0
        // Keeps every page alive off screen, so swiping back does not rebuild pages.
        pager.offscreenPageLimit = pageCount
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pageChangedSubject.onNext(position)
            }
        })
        circle_indicator.setViewPager(pager)
        // Reports the first page by hand, because the listener is not called for the page that is
        // already showing.
        pageChangedSubject.onNext(0)
    }

    private fun setupBackground() {
        when (currentTourType) {
            TourType.WELCOME -> {
                tour_constraint_layout.background = ContextCompat.getDrawable(this, R.drawable.screen_background)
            }
            else -> {}
        }
    }
}
