/*
 * Drives the parking screen by running ParkingStateUseCase and handing every emitted state to the
 * attached view on the main thread. attachView drops earlier subscriptions, then starts state
 * observation and retry handling. Unless the screen came from another parking screen, it also
 * resets preferred location changes. A stopped ticket is made the current one and triggers a
 * customer survey check. All subscriptions share one CompositeDisposable, which detachView
 * disposes.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.history.domain.SelectParkscheinUseCase
import de.elnovel.parken.handyparken.modules.location.domain.ResetPreferredLocationChangesUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.CustomerSurveyUseCase
import de.elnovel.parken.handyparken.modules.parking.domain.ParkingStateUseCase
import de.elnovel.parken.handyparken.modules.parking.model.CustomerSurveyWithData
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketPurchased
import de.elnovel.parken.handyparken.modules.parking.model.ParkingStateTicketStopped

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import timber.log.Timber

class ParkingPresenter (
    private val parkingStateUseCase: ParkingStateUseCase,
    private val resetPreferredLocationChangesUseCase: ResetPreferredLocationChangesUseCase,
    private val selectParkscheinUseCase: SelectParkscheinUseCase,
    private val customerSurveyUseCase: CustomerSurveyUseCase,
    private val navigator: MainNavigator)  : BasePresenter<ParkingView>() {

    /**
     * Replaced rather than cleared on reset, because a disposed CompositeDisposable immediately
     * disposes anything added later.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()
    var openEndTicketType : Boolean = false
    /**
     * Read only in attachView, so the view must set it before attaching.
     */
    var fromOtherParkingScreen: Boolean = false

    private fun determineCheckoutState() {
        val disposable = parkingStateUseCase
            .execute()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { parkingState ->
                if (parkingState is ParkingStateTicketStopped) {
                    if (parkingState.ticket != null) {
                        selectParkscheinUseCase.setCurrent(parkingState.ticket)
                        Timber.d("Parking ticket state changed - checking for customer survey")
                        displayCustomerSurvey()
                    }
                }
                // Every emitted state reaches the view, including stopped ones after the survey
                // request has started.
                view().render(parkingState)
            }

        disposables.add(disposable)
    }

    private fun displayCustomerSurvey() {
        val disposable = customerSurveyUseCase.execute()
            .timeout(2, TimeUnit.SECONDS)
            .subscribe (
                { surveyInfo -> run {
                        Timber.d("Customer survey response: $surveyInfo")
                        // Only CustomerSurveyWithData opens the prompt; any other response is
                        // logged and ignored.
                        if(surveyInfo is CustomerSurveyWithData) {
                            navigator.renderCustomerSurveyPrompt(surveyInfo.text!!, surveyInfo.link!!)
                        }
                    }
                },
                { error -> Timber.w(error, "Customer survey request failed") }
            )
        disposables.add(disposable)
    }

    private fun handleRetry() {
        disposables.add(view()
            .clicksRetry()
            .flatMap {
                parkingStateUseCase.execute()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { parkingState ->
                view().render(parkingState)
            }
        )
    }

    private fun resetDisposables(){
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    override fun attachView(view: ParkingView) {
        super.attachView(view)
        // Resetting first keeps subscriptions from a previous attach from rendering into the new
        // view.
        resetDisposables()
        determineCheckoutState()
        handleRetry()

        // When the screen opens from another parking screen, the preferred location changes are
        // kept.
        if(!fromOtherParkingScreen) {
            resetPreferredLocationChangesUseCase.execute()
        }
    }

    override fun detachView() {
        super.detachView()
        // Subscriptions started after this, such as a later resume refresh, go into the fresh
        // container until the next reset.
        resetDisposables()
    }


    fun refreshActiveTicketOnResume() {
        val disposable = parkingStateUseCase.execute()
            .filter { it is ParkingStateTicketPurchased }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { parkingState ->
                view().render(parkingState)
            }
        disposables.add(disposable)
    }
}
