/*
 * Hosts the start-up screen. On creation it attaches an injected StartUpPresenter, then feeds the
 * launching intent's action and data into a subject that the presenter reads through
 * handleStartupParam. The presenter pushes StartUpState values to render, which either replaces
 * this activity with the main or tour screen or shows the missing-Google-Play dialog. The
 * presenter is detached in onDestroy.
 */
package de.elnovel.parken.handyparken.main.startup.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.main.main.ui.MainActivity
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.startup.model.StartUpState
import de.elnovel.parken.handyparken.main.startup.model.StartUpStateGooglePlayServicesError
import de.elnovel.parken.handyparken.main.startup.model.StartUpStateShowMain
import de.elnovel.parken.handyparken.main.startup.model.StartUpStateShowTour
import de.elnovel.parken.handyparken.main.tour.ui.TourActivity

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import org.koin.android.ext.android.inject

import timber.log.Timber

class StartUpActivity : BaseActivity(), StartUpView {


    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, StartUpActivity::class.java)
        }
    }

    val presenter: StartUpPresenter by inject()

    private val mainNavigator: MainNavigator by inject()

    // external shortcuts
    private val startupParamSubject: PublishSubject<Pair<String?, Uri?>> =
        PublishSubject.create<Pair<String?, Uri?>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.startup_activity)
        // The attach comes before the emission on the next line. A PublishSubject does not replay
        // items, so the pair reaches the presenter only if the subscription made in attachView
        // already exists.
        presenter.attachView(this)

        // Action and data may both be null, for example when the activity is started through
        // startIntent, which sets neither.
        startupParamSubject.onNext(Pair(intent.action, intent.data))
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * States other than the three checked types are logged and otherwise ignored.
     */
    override fun render(state: StartUpState) {
        Timber.d("render=%s", state)
        if (state is StartUpStateShowMain) {
            renderMainState()
        } else if (state is StartUpStateShowTour) {
            renderTourState()
        } else if (state is StartUpStateGooglePlayServicesError) {
            renderGooglePlayServicesError()
        }
    }

    private fun renderMainState() {
        // finish() only schedules the close, so the following startActivity still launches from
        // here, and the start-up screen is left off the back stack.
        finish()
        startActivity(MainActivity.startIntent(this))
    }

    private fun renderTourState() {
        finish()
        startActivity(TourActivity.startIntent(this))
    }

    private fun renderGooglePlayServicesError() {
        MissingGooglePlayDialogFragment.newInstance()
            .show(supportFragmentManager, "MissingGooglePlayDialogFragment")
    }

    override fun handleStartupParam(): Observable<Pair<String?, Uri?>>? {
        return startupParamSubject
    }
}
