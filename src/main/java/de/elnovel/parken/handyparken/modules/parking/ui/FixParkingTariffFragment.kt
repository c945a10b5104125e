/*
 * Shows the fixed-duration parking tariff screen and turns presenter states into view changes. The
 * presenter is attached in onStart and detached in onStop, and while attached it calls render with
 * a ParkingTariffState and subscribes to the click and duration Observables this fragment exposes.
 * render picks a private render method by the state's concrete type, then enables checkout only
 * for tariff data or duration selection. Tariff data caches the start, maximum and selected end
 * dates that the duration dialog needs later. An active-Parkschein flag locks the duration
 * controls and makes render ignore other states until a clearing state arrives.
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.jakewharton.rxbinding4.view.clicks

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.addMinutes
import de.elnovel.parken.handyparken.common.extensions.atTimeDateClock
import de.elnovel.parken.handyparken.common.extensions.format
import de.elnovel.parken.handyparken.common.extensions.hhMMOClock
import de.elnovel.parken.handyparken.common.extensions.sameDay
import de.elnovel.parken.handyparken.common.extensions.toCalendar
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorSnackbarRenderer
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.parking.domain.TimeIntervalHelper
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffState
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateAuthenticationRequired
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateData
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateDurationSelection
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateDurationUpdate
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorActiveFixParkscheinError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorActiveParkscheinError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorActiveParkscheinNoError
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorNoTariffArea
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorNoValidLocation
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorSorryWeAreClosed
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTariffStateErrorVehiclesError
import de.elnovel.parken.handyparken.modules.parking.model.Tariff

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.Date

import org.koin.android.ext.android.inject

import timber.log.Timber

class FixParkingTariffFragment : BaseFragment(), FixParkingTariffView {

	private val presenter by inject<FixParkingTariffPresenter>()

	private val mainNavigator by inject<MainNavigator>()

	/**
	 * Created in onViewCreated, so any render call before the view exists fails on this
	 * uninitialized property.
	 */
	private lateinit var tariffViewRenderer: TariffViewRenderer

	/**
	 * Holds the end-group click subscription made in onViewCreated; it is replaced after every
	 * dispose because a disposed CompositeDisposable immediately disposes anything added later.
	 */
	private var disposables = CompositeDisposable()

	/**
	 * Becomes true once the arc has been seeded from a tariff, so later tariff updates don't
	 * overwrite the user's position; onStop resets it so the next start seeds again.
	 */
	private var initialized = false

	/**
	 * Written by renderTariff and read by renderDurationSelection; while it or maxTariffDate is
	 * still null, a duration-selection state opens no dialog.
	 */
	private var startTariffDate: Date? = null

	private var maxTariffDate: Date? = null

	private var neighbouringDifferentPrices = false

	/**
	 * While true, render drops every state except ParkingTariffStateErrorActiveParkscheinNoError.
	 */
	private var activeParkschein: Boolean = false

	/**
	 * Last end date from tariff data, handed to the duration dialog as its preselected value.
	 */
	private var selectedEndDate: Date? = null

	/**
	 * Fed by the location warning button's listener with the state that was rendered when the
	 * button was set up; as a PublishSubject it drops taps made while nothing is subscribed.
	 */
	private var clicksLocationWarningButton: PublishSubject<ParkingTariffStateData> = PublishSubject.create()

	lateinit var progressErrorRenderer: ProgressErrorSnackbarRenderer

	/**
	 * Acts only when the lock is set, so a repeated clearing state doesn't hide an unrelated error
	 * snackbar or re-enable controls.
	 */
	private fun removeActiveParkschein() {
		if (activeParkschein) {
			activeParkschein = false
			(requireView().findViewById<View>(R.id.parking_tariff_minus_10) as Button).isEnabled = true
			(requireView().findViewById<View>(R.id.parking_tariff_plus_10) as Button).isEnabled = true
			(requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView).isEnabled = true
			requireView().findViewById<AppCompatImageView>(R.id.parking_tariff_duration_arrow).isEnabled = true
			requireView().findViewById<AppCompatImageView>(R.id.parking_tariff_duration_arrow).visibility = View.VISIBLE
			progressErrorRenderer.hideError()
		}
	}

	/**
	 * Locks the screen: the flag makes render ignore later states, the +/-10 buttons, arc and
	 * arrow are disabled, and the error offers a switch to open-end parking.
	 */
	private fun renderActiveParkschein() {
		activeParkschein = true
		val errorMsg = getString(R.string.error_response_exception_active_parkschein_fix);

		(requireView().findViewById<View>(R.id.parking_tariff_minus_10) as Button).isEnabled = false
		(requireView().findViewById<View>(R.id.parking_tariff_plus_10) as Button).isEnabled = false
		(requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView).isEnabled = false
		requireView().findViewById<AppCompatImageView>(R.id.parking_tariff_duration_arrow).isEnabled = false
		requireView().findViewById<AppCompatImageView>(R.id.parking_tariff_duration_arrow).visibility = View.GONE

		progressErrorRenderer.renderError(errorMsg, R.string.flex_parking) {
			mainNavigator.renderOpenEndParking()
		}
	}

	/**
	 * Blanks the amount so a stale price isn't shown while the new tariff loads.
	 */
	private fun renderBusyState() {
		progressErrorRenderer.renderProgress()
		tariffViewRenderer.renderAmount("")
	}

	/**
	 * The dialog's start is the tariff start passed through toCalendar and addMinutes with its
	 * default argument; if that result or the cached maximum is null, nothing is shown.
	 */
	private fun renderDurationSelection() {
		val startDate = startTariffDate.toCalendar().addMinutes()?.time
		val maxParkingDate = maxTariffDate

		if (startDate != null && maxParkingDate != null) {
			mainNavigator.renderParkingDurationDialog(startTariffDate = startDate, maxTariffDate = maxParkingDate, selectedDate = selectedEndDate)
		}
	}

	/**
	 * Moves the arc to the minute value chosen by the presenter; durationChanges filters out this
	 * non-user change, so it doesn't loop back.
	 */
	private fun renderDurationUpdate(minutes: Int) {
		(requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView).setProgress(minutes, true)
	}

	/**
	 * Shows the message, renders an empty Tariff, clears the end time and date texts, and disables
	 * every duration control; only tariff data with a non-empty tariff enables them again.
	 */
	private fun renderError(msg: String) {
		progressErrorRenderer.renderError(msg)
		tariffViewRenderer.renderTariff(Tariff())

		(requireView().findViewById<View>(R.id.parking_tariff_duration_time) as TextView).text = ""
		(requireView().findViewById<View>(R.id.parking_tariff_duration_date) as TextView).text = ""

		(requireView().findViewById<View>(R.id.parking_tariff_minus_10) as Button).isEnabled = false
		(requireView().findViewById<View>(R.id.parking_tariff_plus_10) as Button).isEnabled = false

		(requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView).isEnabled = false
		requireView().findViewById<AppCompatImageView>(R.id.parking_tariff_duration_arrow).visibility = View.GONE
	}

	/**
	 * A fixed Parkschein is already active, so control goes to the parking screen, which is forced
	 * to reload.
	 */
	private fun renderFixParkschein() {
		mainNavigator.renderParking(forceReload = true)
	}

	/**
	 * Hides progress and any error and renders an empty Tariff, but leaves the enabled state of
	 * the controls unchanged.
	 */
	private fun renderNoTariff() {
		progressErrorRenderer.hideProgressAndError()
		tariffViewRenderer.renderTariff(Tariff())
	}

	private fun renderNoTariffArea() {
		renderNoTariff()

		val errorMsg = getString(R.string.error_response_exception_type_no_tariff_area)
		// The snackbar action sends the user to location selection.
		progressErrorRenderer.renderError(errorMsg, R.string.choose_location) {
			mainNavigator.renderChooseLocation()
		}
	}

	/**
	 * Unlike renderNoTariffArea, this keeps the currently shown tariff and only adds the error.
	 */
	private fun renderNoValidLocation() {
		val errorMsg = getString(R.string.error_parking_location)

		progressErrorRenderer.renderError(errorMsg, R.string.choose_location) {
			mainNavigator.renderChooseLocation()
		}
	}

	private fun renderPurchaseEnabled(purchaseEnabled: Boolean) {
		(requireView().findViewById<View>(R.id.tariff_view_start_checkout) as Button).isEnabled = purchaseEnabled
	}

	/**
	 * Caches the tariff's dates, draws tariff and amount, and enables the duration controls only
	 * for a non-empty tariff.
	 */
	private fun renderTariff(state: ParkingTariffStateData) {
		val tariff = state.tariff

		startTariffDate = tariff.start
		maxTariffDate = tariff.maxParkingDuration
		neighbouringDifferentPrices = tariff.neighbouringDifferentPrices

		progressErrorRenderer.hideProgressAndError()
		tariffViewRenderer.renderTariff(tariff)
		tariffViewRenderer.renderAmount(tariff.formattedAmount)

		// A tariff equal to a default-constructed Tariff counts as empty, and the duration
		// controls are disabled.
		if (tariff == Tariff()) {
			requireView().findViewById<AppCompatImageView>(R.id.parking_tariff_duration_arrow).visibility = View.GONE
			(requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView).isEnabled = false
			(requireView().findViewById<View>(R.id.parking_tariff_minus_10) as Button).isEnabled = false
			(requireView().findViewById<View>(R.id.parking_tariff_plus_10) as Button).isEnabled = false
		} else {
			requireView().findViewById<AppCompatImageView>(R.id.parking_tariff_duration_arrow).visibility = View.VISIBLE
			(requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView).isEnabled = true
			(requireView().findViewById<View>(R.id.parking_tariff_minus_10) as Button).isEnabled = true
			(requireView().findViewById<View>(R.id.parking_tariff_plus_10) as Button).isEnabled = true
		}

		// Only a tariff with an end date updates the end-time display; updateDurationView then
		// needs a non-null tariff.start.
		tariff.end?.let {
			selectedEndDate = it
			updateDurationView(tariff.start, it)
		}

		// Seeds the arc once per start, and only when it is enabled, i.e. the tariff was not
		// empty; unbilled intervals are removed from parkingDuration, with a null duration treated
		// as 0.
		if (!initialized) {
			val durationView = requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView
			if (durationView.isEnabled) {
				val intervals = TimeIntervalHelper.removeTimeIntervals(tariff.unBilledIntervals, tariff.parkingDuration?.toInt()
						?: 0)
				(requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView).setProgress(intervals)
				initialized = true
			}
		}
		// The button is shown if either warning flag is set; its listener is replaced on each
		// render, so a tap always sends the latest data state.
		if (state.showNeighbouringWarning || state.showAnwohnerparkenWarning) {
			requireView().findViewById<ImageButton>(R.id.location_warning_button).visibility = View.VISIBLE
			requireView().findViewById<ImageButton>(R.id.location_warning_button).setOnClickListener { clicksLocationWarningButton.onNext(state) }
		} else
			requireView().findViewById<ImageButton>(R.id.location_warning_button).visibility = View.GONE
	}

	private fun renderVehiclesError() {
		progressErrorRenderer.renderError(R.string.error_parking_vehicles)
	}

	/**
	 * The location warning button stays visible only if the state asks for it, and the message
	 * includes the opening time.
	 */
	private fun renderWeAreClosed(state: ParkingTariffStateErrorSorryWeAreClosed) {
		val openingDate = state.open

		if (!state.showLocationWarning)
			requireView().findViewById<ImageButton>(R.id.location_warning_button).visibility = View.GONE

		val errorMsg = getString(R.string.error_response_exception_type_not_open,
				openingDate.atTimeDateClock(requireContext(), false))
		// renderNoTariff first clears progress and error, then renderError shows the closed
		// message and disables the duration controls.
		renderNoTariff()
		renderError(errorMsg)
	}

	/**
	 * Shows the end time, with the end date added only when the end falls on a different day than
	 * the start: start Monday 22:00, end Tuesday 01:00 shows the date; start and end on Monday
	 * hide it.
	 */
	private fun updateDurationView(start: Date?, end: Date) {
		val diff = end.time - (start?.time ?: 0)
		Timber.d("start=$start end=$end diff=$diff")

		if (start == null) {
			// A null start raises NullPointerException, so the caller must pass a tariff with a
			// start date.
			throw NullPointerException()
		} else if (!start.sameDay(end)) {
			(requireView().findViewById<View>(R.id.parking_tariff_duration_date) as TextView).text = end.format()
			(requireView().findViewById<View>(R.id.parking_tariff_duration_date) as TextView).visibility = View.VISIBLE
		} else {
			(requireView().findViewById<View>(R.id.parking_tariff_duration_date) as TextView).visibility = View.GONE
		}

		val text = end.hhMMOClock(requireContext(), true)
		(requireView().findViewById<View>(R.id.parking_tariff_duration_time) as TextView).text = text
	}

	/**
	 * Emits the arc's minutes at tap time, not a reduced value; working out the new duration is
	 * left to the subscriber.
	 */
	override fun clicksDecreaseDuration(): Observable<Int> {
		return requireView().findViewById<Button>(R.id.parking_tariff_minus_10).clicks().map { requireView().findViewById<SegmentedArcProgressView>(R.id.tariff_view_seek_duration).minutes }
	}

	/**
	 * share lets several subscribers use the one click listener that RxBinding installs on the
	 * view.
	 */
	override fun clicksDurationSelection(): Observable<Unit> {
		return requireView().findViewById<LinearLayout>(R.id.parking_tariff_duration_group).clicks().share()
	}

	/**
	 * Like clicksDecreaseDuration, this emits the arc's current minutes, unchanged.
	 */
	override fun clicksIncreaseDuration(): Observable<Int> {
		return requireView().findViewById<Button>(R.id.parking_tariff_plus_10).clicks().map { requireView().findViewById<SegmentedArcProgressView>(R.id.tariff_view_seek_duration).minutes }
	}

	override fun clicksLocationWarningButton(): Observable<ParkingTariffStateData> {
		return clicksLocationWarningButton.share()
	}

	/**
	 * Merges taps on the reminders text and its icon into one stream.
	 */
	fun clicksOpenReminders(): Observable<Any> {
		val repeatClicks = requireView().findViewById<TextView>(R.id.tariff_view_show_reminders).clicks()
		val iconClicks = requireView().findViewById<ImageView>(R.id.tariff_view_show_reminders_icon).clicks()

		return Observable.merge(repeatClicks, iconClicks)
	}

	override fun clicksStartCheckout(): Observable<Unit> {
		return requireView().findViewById<Button>(R.id.tariff_view_start_checkout).clicks()
	}

	/**
	 * Passes on only user-made arc changes, so programmatic setProgress calls from seeding or
	 * renderDurationUpdate don't reach the presenter; progress is assumed non-null for those.
	 */
	override fun durationChanges(): Observable<Long> {
		return requireView().findViewById<View>(R.id.tariff_view_seek_duration).let { it as SegmentedArcProgressView }.changesProgress()
				.filter {
					Timber.d("duration changes=%s, Will filter non-user events!", it)
					it.isUserChange
				}
				.map { it.progress!!.toLong() }
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		baseActivity.setupToolbar(ToolbarData(title = R.string.parking_tariff_title))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Starts each fragment instance with a fresh container for view subscriptions.
		disposables = CompositeDisposable()
		setHasOptionsMenu(false)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fix_parking_tariff_view, container, false)
	}

	/**
	 * Disposes the view-bound subscriptions and makes a new container so the next onViewCreated
	 * can add to it.
	 */
	override fun onDestroyView() {
		disposables.dispose()
		disposables = CompositeDisposable()
		progressErrorRenderer.hideError()
		super.onDestroyView()
	}

	override fun onStart() {
		super.onStart()
		// Attaching here comes after onViewCreated has built the renderers that render relies on.
		presenter.attachView(this)
	}

	override fun onStop() {
		// Clears the seed flag before detaching so the arc is re-seeded from the next tariff after
		// a restart.
		initialized = false
		presenter.detachView()
		super.onStop()
	}

	override fun onViewCreated(view: View,
							   savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		progressErrorRenderer = ProgressErrorSnackbarRenderer(requireView().findViewById(R.id.tariff_view_progress), view)
		tariffViewRenderer = TariffViewRenderer(view)

		// Tapping the end group moves the arc to its maximum duration.
		disposables.add(requireView().findViewById<LinearLayout>(R.id.tariff_view_end_group).clicks().subscribe {
			var durationView = requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView
			durationView.increaseProgressToMax()
		})

		(requireView().findViewById<View>(R.id.tariff_view_seek_duration) as SegmentedArcProgressView).setProgressIsSolid(false)
	}

	override fun render(state: ParkingTariffState) {
		Timber.d("render=%s", state)
		// Handled before the lock check so it can end the lock; it returns early and leaves the
		// checkout button unchanged.
		if (state is ParkingTariffStateErrorActiveParkscheinNoError) {
			removeActiveParkschein()
			return
		}
		// While an active Parkschein blocks the screen, all other states are ignored
		if (activeParkschein) {
			return
		}
		if (state is ParkingTariffStateBusy) {
			renderBusyState()
		} else if (state is ParkingTariffStateData) {
			renderTariff(state)
		} else if (state is ParkingTariffStateError) {
			renderError(ExceptionHelper.error(requireContext(), state.error, R.string.error_tariff_general).msg)
		} else if (state is ParkingTariffStateAuthenticationRequired) {
			mainNavigator.renderMLoginLoginDialog()
		} else if (state is ParkingTariffStateErrorVehiclesError) {
			renderVehiclesError()
		} else if (state is ParkingTariffStateErrorNoValidLocation) {
			renderNoValidLocation()
		} else if (state is ParkingTariffStateErrorSorryWeAreClosed) {
			renderWeAreClosed(state)
		} else if (state is ParkingTariffStateErrorNoTariffArea) {
			renderNoTariffArea()
		} else if (state is ParkingTariffStateDurationUpdate) {
			renderDurationUpdate(state.duration)
		} else if (state is ParkingTariffStateDurationSelection) {
			renderDurationSelection()
		} else if (state is ParkingTariffStateErrorActiveParkscheinError) {
			renderActiveParkschein()
		} else if (state is ParkingTariffStateErrorActiveFixParkscheinError) {
			renderFixParkschein()
		}
		// Checkout is enabled only for tariff data or duration selection; busy, error and all
		// other states disable it, except the clearing and locked cases that return early.
		renderPurchaseEnabled(state is ParkingTariffStateData || state == ParkingTariffStateDurationSelection)
	}

	override fun screenIdentifier(): AppScreen {
		return AppScreen.FIX_PARKING
	}

	companion object {

		fun newInstance(): BaseFragment {
			return FixParkingTariffFragment()
		}
	}
}
