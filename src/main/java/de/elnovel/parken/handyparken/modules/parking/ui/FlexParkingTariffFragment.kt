/*
 * Shows the flexible-parking tariff screen and turns each ParkingTariffState from the injected
 * presenter into tariff, progress or error output. The presenter is attached in onStart and
 * detached in onStop, and it calls render with each new state. That method sends the state to one
 * private helper, which draws through a shared ProgressErrorSnackbarRenderer and
 * TariffViewRenderer. A flag for an active parkschein blocks all later states until a clearing
 * state arrives. User input goes back to the presenter as observables for checkout clicks,
 * reminder clicks and location-warning clicks.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding4.view.clicks

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.atTimeDateClock
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorSnackbarRenderer
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateAuthenticationRequired
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateData
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorActiveParkscheinError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorActiveParkscheinNoError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorNoTariffArea
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorNoValidLocation
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorSorryWeAreClosed
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorVehiclesError
import de.elnovel.parken.handyparken.modules.parking.model.Tariff

import fr.castorflex.android.circularprogressbar.CircularProgressBar

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import org.koin.android.ext.android.inject

import timber.log.Timber

class FlexParkingTariffFragment : BaseFragment(), FlexParkingTariffView {

  companion object {
    fun newInstance(): BaseFragment = FlexParkingTariffFragment()
  }

  /**
   * Injected lazily; it can only reach this view between onStart and onStop.
   */
  private val presenter: FlexParkingTariffPresenter by inject()
  private val mainNavigator: MainNavigator by inject()
  /**
   * Assigned in onViewCreated, so any render or onDestroyView call before that throws.
   */
  private lateinit var progressErrorRenderer: ProgressErrorSnackbarRenderer
  /**
   * Created in onViewCreated; the render helpers dereference it with !!.
   */
  private var tariffViewRenderer: TariffViewRenderer? = null
  /**
   * Emits the ParkingTariffStateData that was last rendered each time the location warning button
   * is pressed.
   */
  private var clicksLocationWarningButton = PublishSubject.create<ParkingTariffStateData>()
  /**
   * True while the active parkschein error is shown; render then drops every state except
   * ParkingTariffStateErrorActiveParkscheinNoError.
   */
  private var activeParkschein: Boolean = false

  override fun clicksLocationWarningButton(): Observable<ParkingTariffStateData> {
    // share() lets several subscribers use one subscription to the subject.
    return clicksLocationWarningButton.share()
  }

  /**
   * Hides the error only when the flag is set, so a clearing state with nothing to clear does
   * nothing.
   */
  private fun removeActiveParkschein() {
    if (activeParkschein) {
      activeParkschein = false
      progressErrorRenderer.hideError()
    }
  }

  /**
   * Sets the flag before showing the error, so later states are ignored until it is cleared; the
   * action opens the parking screen.
   */
  private fun renderActiveParkschein() {
    activeParkschein = true
    val msg = getString(R.string.error_response_exception_active_parkschein_flex)
    progressErrorRenderer.renderError(msg, R.string.fix_parking) {
      mainNavigator.renderParking()
    }
  }

  private fun renderBusyState() {
    progressErrorRenderer.renderProgress()
  }

  private fun renderError(error: Throwable?) {
    // Both context and error are forced non-null, so calling this after detach or with a null
    // error throws.
    val exception = ExceptionHelper.error(context!!, error!!, R.string.error_tariff_general)
    progressErrorRenderer.renderError(exception.msg)
  }

  private fun renderNoTariff() {
    progressErrorRenderer.hideProgressAndError()
    // Drawing a default Tariff clears the values of any earlier tariff.
    tariffViewRenderer!!.renderTariff(tariff = Tariff()) // Render an empty tariff
  }

  private fun renderNoTariffArea() {
    // Clearing first matters: renderNoTariff hides progress and error, so the no-area error must
    // be shown after it or it would disappear at once.
    renderNoTariff()
    progressErrorRenderer.renderError(
        getString(R.string.error_response_exception_type_no_tariff_area),
        R.string.choose_location) {
      mainNavigator.renderChooseLocation()
    }
  }

  /**
   * Unlike renderNoTariffArea, the tariff already drawn stays visible under the error.
   */
  private fun renderNoValidLocation() {
    progressErrorRenderer.renderError(getString(R.string.error_parking_location),
        R.string.choose_location) {
      mainNavigator.renderChooseLocation()
    }
  }

  private fun renderPurchaseEnabled(purchaseEnabled: Boolean) {
    val button =
      requireView().findViewById<Button>(R.id.tariff_view_start_checkout)
    button.isEnabled = purchaseEnabled
  }

  /**
   * The warning button's listener is replaced on each data render, so a click always emits the
   * data drawn most recently.
   */
  private fun renderTariff(data: ParkingTariffStateData) {
    progressErrorRenderer.hideProgressAndError()
    tariffViewRenderer!!.renderTariff(tariff = data.tariff)
    if (data.showNeighbouringWarning || data.showAnwohnerparkenWarning) {
      requireView().findViewById<ImageButton>(R.id.location_warning_button).visibility = View.VISIBLE
      requireView().findViewById<ImageButton>(R.id.location_warning_button).setOnClickListener { clicksLocationWarningButton.onNext(data) }
    } else {
      requireView().findViewById<ImageButton>(R.id.location_warning_button).visibility = View.GONE
    }
  }

  private fun renderVehiclesError() {
    progressErrorRenderer.renderError(R.string.error_parking_vehicles)
  }

  private fun renderWeAreClosed(data: ParkingTariffStateErrorSorryWeAreClosed) {
    val open = data.open
    // Only hides the warning when the state asks for no warning; otherwise its visibility is left
    // unchanged.
    if (!data.showLocationWarning) {
      requireView().findViewById<ImageButton>(R.id.location_warning_button).visibility = View.GONE
    }
    // Formats the opening time with atTimeDateClock, passing false, and puts it into the not-open
    // message.
    val clock = open.atTimeDateClock(context!!, false)
    val msg = context!!.getString(R.string.error_response_exception_type_not_open, clock)
    // Called before renderError so that its hideProgressAndError does not remove the closed
    // message.
    renderNoTariff()
    progressErrorRenderer.renderError(msg)
  }

  /**
   * Merges the text and icon clicks, so a tap on either one opens reminders.
   */
  fun clicksOpenReminders(): Observable<Any> {
    return Observable.merge(
      requireView().findViewById<TextView>(R.id.tariff_view_show_reminders).clicks(),
        requireView().findViewById<ImageView>(R.id.tariff_view_show_reminders_icon).clicks()
    )
  }

  override fun clicksStartCheckout(): Observable<Unit> {
    return requireView().findViewById<Button>(R.id.tariff_view_start_checkout).clicks()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The toolbar title is set as soon as the fragment attaches, before its view exists.
    baseActivity.setupToolbar(ToolbarData(title = R.string.open_end_parking_title))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(false)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.flex_parking_tariff_view, container, false)
  }

  override fun onDestroyView() {
    // The error is hidden before the view goes away, so a snackbar does not stay visible after
    // this screen.
    progressErrorRenderer.hideError()
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    presenter.attachView(this)
  }

  override fun onStop() {
    presenter.detachView()
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The renderers need the inflated view, so they are created here and not in onCreate.
    progressErrorRenderer =
        ProgressErrorSnackbarRenderer(requireView().findViewById<CircularProgressBar>(R.id.tariff_view_progress), view)
    tariffViewRenderer = TariffViewRenderer(view)

    // Draw the duration arc with a solid progress
    requireView().findViewById<SegmentedArcProgressView>(R.id.tariff_view_seek_duration).setProgressIsSolid(
        true)
  }

  /**
   * Example: ActiveParkscheinError sets the flag; a later Data state is dropped and the button
   * stays as it was; ActiveParkscheinNoError clears the flag but draws nothing, so the next state
   * fills the screen.
   */
  override fun render(state: ParkingTariffState) {
    Timber.d("render=%s", state)
    // Special case: clear a previously shown active parkschein error
    if (state is ParkingTariffStateErrorActiveParkscheinNoError) {
      removeActiveParkschein()
      return
    }

    // While an active parkschein error is shown, all other state updates are ignored
    if (activeParkschein) {
      return
    }

    // Render the different data states
    if (state is ParkingTariffStateBusy) {
      renderBusyState()
    } else if (state is ParkingTariffStateData) {
      renderTariff(state)
    } else if (state is ParkingTariffStateError) {
      renderError(state.error)
    } else if (state is ParkingTariffStateErrorVehiclesError) {
      renderVehiclesError()
    } else if (state is ParkingTariffStateErrorNoValidLocation) {
      renderNoValidLocation()
    } else if (state is ParkingTariffStateAuthenticationRequired) {
      // Authentication opens the login dialog instead of drawing anything here.
      mainNavigator.renderMLoginLoginDialog()
    } else if (state is ParkingTariffStateErrorSorryWeAreClosed) {
      renderWeAreClosed(state)
    } else if (state is ParkingTariffStateErrorNoTariffArea) {
      renderNoTariffArea()
    } else if (state is ParkingTariffStateErrorActiveParkscheinError) {
      renderActiveParkschein()
    }

    // Handle the purchase button enable / disable state
    renderPurchaseEnabled(state is ParkingTariffStateData)
  }

  override fun screenIdentifier(): AppScreen {
    return AppScreen.FLEX_PARKING
  }
}
