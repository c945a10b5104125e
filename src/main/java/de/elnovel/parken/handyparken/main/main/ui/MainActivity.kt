/*
 * Hosts the main screen: a toolbar with a drawer toggle, a navigation drawer, and a content
 * container that receives the first parking fragment. A MainPresenter from Koin is configured and
 * attached in onCreate, told of each onResume, and detached in onDestroy. It sends MainState
 * values to render, which passes each one to a private method. Back presses that leave nothing to
 * pop, and the start of first-screen rendering, are exposed as Observables backed by two
 * PublishSubjects. drawerToggle is built in initDrawer during onCreate, and later callbacks
 * dereference it with !!, so they rely on onCreate having run first.
 */
package de.elnovel.parken.handyparken.main.main.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.main.main.domain.DeprecationResult
import de.elnovel.parken.handyparken.main.main.model.MainScreen
import de.elnovel.parken.handyparken.main.main.model.MainState
import de.elnovel.parken.handyparken.main.main.model.MainStateExitWarning
import de.elnovel.parken.handyparken.main.main.model.MainStateFinished
import de.elnovel.parken.handyparken.main.main.model.MainStateFirstScreen
import de.elnovel.parken.handyparken.main.main.model.MainStateSessionExpired
import de.elnovel.parken.handyparken.main.main.model.MainStateShowDeprecation
import de.elnovel.parken.handyparken.main.main.model.MainStateShowMLoginTour
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.main.navigation.ui.DefaultNavigationDrawerView
import de.elnovel.parken.handyparken.main.tour.ui.TourActivity
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingFragment

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import kotlin.LazyThreadSafetyMode

import org.koin.android.ext.android.getKoin

import timber.log.Timber

class MainActivity : BaseActivity(), MainView {

    companion object {
        /**
         * The intent carries no action, so the test-mode check in onCreate is false for activities
         * started through it.
         */
        fun startIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    /**
     * Null until initDrawer runs in onCreate; every later use asserts non-null with !!.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    lateinit var progressErrorRenderer: ProgressErrorRenderer

    /**
     * Resolved from Koin on first access; LazyThreadSafetyMode.NONE adds no locking, so it must
     * only be touched from one thread.
     */
    val presenter: MainPresenter by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<MainPresenter>()
    }
    val mainNavigator: MainNavigator by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<MainNavigator>()
    }

    /**
     * PublishSubject delivers only to current subscribers, so an event emitted before anyone
     * subscribes is lost.
     */
    private val aboutToLeaveAppSubject = PublishSubject.create<Any>()
    private val aboutToRenderFirstScreenSubject = PublishSubject.create<Any>()

    override fun aboutToLeaveApp(): Observable<Any> {
        return aboutToLeaveAppSubject
    }

    override fun aboutToRenderFirstScreen(): Observable<Any> {
        return aboutToRenderFirstScreenSubject
    }

    /**
     * super is never called, so back never finishes the activity directly; leaving goes through
     * aboutToLeaveApp and a later MainStateFinished.
     */
    override fun onBackPressed() {
        val currentFragment = visibleFragment()
        Timber.d("onBackPressed visible fragment=%s", currentFragment)

        // With exactly one child entry the condition fails, so the fragment keeps its root page
        // and the activity's own stack is tried instead.
        if (currentFragment != null && currentFragment.childFragmentManager.backStackEntryCount > 1) {
            currentFragment.childFragmentManager.popBackStack()
        } else if (!supportFragmentManager.popBackStackImmediate()) {
            aboutToLeaveAppSubject.onNext(Any())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle!!.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        progressErrorRenderer = ProgressErrorRenderer(this)

        presenter.apply {
            // Test mode requires this exact action string; a null intent or action gives false.
            testmode = intent?.action == "de.elnovel.parken.handyparken.action.TEST"
            // A null bundle means a fresh launch rather than a recreation after a configuration
            // change or process death.
            firstStart = savedInstanceState == null
            attachView(this@MainActivity)
        }

        setupToolbar(ToolbarData())
        initDrawer()

        supportFragmentManager.addOnBackStackChangedListener {
            val currentFragment = visibleFragment()

            // The hamburger shows unless the visible fragment is a BaseFragment with a
            // hierarchical parent. In that case the toggle's navigation click goes to the listener
            // set in initDrawer.
            drawerToggle!!.isDrawerIndicatorEnabled = currentFragment !is BaseFragment || !currentFragment.hasHierarchicalParent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle gets the first chance to consume the home button for opening or closing the
        // drawer.
        return if (drawerToggle!!.onOptionsItemSelected(item)) true else super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Called after state restoration so the indicator matches whether the drawer was restored
        // open.
        drawerToggle!!.syncState()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun render(state: MainState) {
        Timber.d("render=%s", state)
        when (state) {
            is MainStateExitWarning -> renderExitWarning()
            is MainStateFinished -> renderFinish()
            is MainStateFirstScreen -> renderFirstScreen(state.screen)
            is MainStateSessionExpired -> renderSessionExpiredError()
            is MainStateShowMLoginTour -> renderMLoginTour()
            is MainStateShowDeprecation -> renderDeprecation(state.deprecationResult)
            else -> {}
        }
    }

    private fun initDrawer() {
        // Opening or closing the drawer invalidates the options menu so it is rebuilt for the new
        // drawer state.
        drawerToggle = object : ActionBarDrawerToggle(this, findViewById(R.id.main_drawer_layout), findViewById(R.id.toolbar) as Toolbar, R.string.drawer_open, R.string.drawer_close) {

            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                invalidateOptionsMenu()
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                invalidateOptionsMenu()
            }
        }
        findViewById<DrawerLayout>(R.id.main_drawer_layout).setDrawerListener(drawerToggle)

        findViewById<DefaultNavigationDrawerView>(R.id.main_left_drawer).setDrawerLayout(findViewById(R.id.main_drawer_layout))
        // When the drawer indicator is disabled, a click on the toolbar icon runs the same back
        // handling as the system back button.
        drawerToggle!!.toolbarNavigationClickListener = View.OnClickListener {
            onBackPressed()
        }
    }

    private fun renderDeprecation(deprecationResult: DeprecationResult) {
        mainNavigator.renderAppUpdateDialog(deprecationResult.daysToForceUpdate, deprecationResult.hasActiveParkingTicket)
    }

    private fun renderExitWarning() {
        Toast.makeText(applicationContext, R.string.main_exit_warning, Toast.LENGTH_SHORT).show()
    }

    private fun renderFinish() {
        finish()
    }

    private fun renderFirstScreen(screen: MainScreen?) {
        // FLEX_PARKING is the only value that passes true as the first argument; FIX_PARKING and
        // null both get false.
        val firstFragment: BaseFragment = when (screen) {
            MainScreen.FLEX_PARKING -> ParkingFragment.newInstance(true, false)
            else -> ParkingFragment.newInstance(false, false)
        }

        // Emitted before the transaction is committed, so subscribers run before the fragment is
        // attached.
        aboutToRenderFirstScreenSubject.onNext(Any())

        val transaction = supportFragmentManager.beginTransaction()
        // replace drops whatever fragment is in main_content. The transaction is not added to the
        // back stack, so back cannot return to an empty container.
        transaction.replace(R.id.main_content, firstFragment, firstFragment.fragmentTag())
        transaction.commit()
    }

    private fun renderMLoginTour() {
        startActivity(TourActivity.startIntent(this))
    }

    private fun renderSessionExpiredError() {
        mainNavigator.renderSessionExpiredDialog()
    }
}
