/*
 * Lets the user pick a location on a map: the map is centred from an initial-position stream, the
 * centre is reverse-geocoded after each camera stop, and a confirmed point is stored only when its
 * geocode carries a parkscheinAutomat. attachView binds every view stream except stop-move.
 * Stop-move is bound by stopInitializingPosition, which also ends the initial-position
 * subscription. The initializing flag and the disposable are the state shared between those paths.
 * Touch handling keeps its own last-action field.
 */
package de.elnovel.parken.handyparken.modules.map.ui.chooselocation

import android.view.MotionEvent

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.location.domain.StorePreferredLocationUseCase
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.domain.InitializeMapPositionUseCase
import de.elnovel.parken.handyparken.modules.map.domain.InstructionsSeenUseCase
import de.elnovel.parken.handyparken.modules.map.domain.InstructionsShouldShowUseCase
import de.elnovel.parken.handyparken.modules.map.domain.ReverseGeocodeMapLocationUseCase
import de.elnovel.parken.handyparken.modules.map.model.InstructionsActionType
import de.elnovel.parken.handyparken.modules.map.model.MapState
import de.elnovel.parken.handyparken.modules.map.model.MapStateData
import de.elnovel.parken.handyparken.modules.map.model.MapStateDone
import de.elnovel.parken.handyparken.modules.map.model.MapStateError
import de.elnovel.parken.handyparken.modules.map.model.MapStateInstructions
import de.elnovel.parken.handyparken.modules.map.model.MapStateMoving
import de.elnovel.parken.handyparken.modules.map.model.MapStateNoGps
import de.elnovel.parken.handyparken.modules.map.model.MapStateNoPsa
import de.elnovel.parken.handyparken.modules.map.model.MapStateSearchExactPosition

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Zoom sent with every initial-position MapStateData render.
 */
private const val INITIAL_ZOOM_ACCURACY = 16f

class ChooseLocationPresenter(private val storePreferredLocationUseCase: StorePreferredLocationUseCase,
                              private val reverseGeocodeMapLocationUseCase: ReverseGeocodeMapLocationUseCase,
                              private val initializeMapPositionUseCase: InitializeMapPositionUseCase,
                              private val instructionsShouldShowUseCase: InstructionsShouldShowUseCase,
                              private val instructionsSeenUseCase: InstructionsSeenUseCase,
                              private val mainNavigator: MainNavigator) :
        BasePresenter<ChooseLocationView>() {
    /**
     * Holds only the initial-positioning subscription, which is made outside bindUI and so is
     * disposed here and in stopInitializingPosition.
     */
    private var disposable: Disposable? = null
    /**
     * True until the first high-accuracy fix or user-started move; guards stopInitializingPosition
     * so its body runs once.
     */
    private var initializing = true
    /**
     * Last non-UP touch action on the centre, read when the following UP arrives.
     */
    private var actionBefore: Int? = null

    override fun detachView() {
        disposable?.dispose()
        super.detachView()
    }

    override fun attachView(view: ChooseLocationView) {
        super.attachView(view)

        initMap()

        initInstructionsRequired()
        initInstructionsSeen()

        listenToStartMove()
        handleConfirmButton()
        handleAddressClick()
        handleTouchCenter()
    }

    private fun handleAddressClick() {
        // A PSA click emits false and an address click emits true, forwarded as showPsa.
        bindUI(Observable.merge(view().clickPsa().map { false }, view().clickAddress().map { true }))
                { showPsa -> mainNavigator.renderAddressPsaSearchScreen(showPsa) }
    }

    private fun handleConfirmButton() {
        bindUI(view().confirmsCurrentLocation())
                { location -> confirmLocation(location) }
    }

    /**
     * Reverse-geocodes the confirmed point. Data without a parkscheinAutomat becomes
     * MapStateNoPsa, data with one is replaced by the store use case's emissions, and any other
     * state passes through.
     */
    private fun confirmLocation(location: GeoLocation) {
        bindUI(reverseGeocodeMapLocationUseCase.execute(location).flatMap { state ->
            if (state is MapStateData && state.parkscheinAutomat == null) {
                Observable.just(MapStateNoPsa)
            } else if (state is MapStateData && state.parkscheinAutomat != null) {
                storePreferredLocationUseCase.execute(location)
            } else {
                Observable.just(state)
            }
        }) { state ->
            when (state) {
                // Only NoPsa and errors are shown as they are; every other state, including
                // whatever the store emits, renders MapStateDone.
                MapStateNoPsa -> view().render(state)
                is MapStateError -> view().render(state)
                else -> view().render(MapStateDone)
            }
        }
    }

    private fun handleTouchCenter() {
        bindUI(view().touchCenter()
                // only the release counts; the action before it tells a drag from a tap
                .filter { motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_UP) {
                        true
                    } else {
                        actionBefore = motionEvent.action
                        false
                    }
                }
                .map {
                    // For example, DOWN, MOVE, UP gives VISIBLE, while DOWN, UP gives TOGGLE.
                    if (actionBefore != null && actionBefore == MotionEvent.ACTION_MOVE) {
                        InstructionsActionType.VISIBLE
                    } else {
                        InstructionsActionType.TOGGLE
                    }
                }) { view().render(MapStateInstructions(it)) }
    }

    private fun initInstructionsRequired() {
        // False results are dropped, so this path never hides the instructions.
        bindUI(instructionsShouldShowUseCase.execute()
                .filter { showInstructions -> showInstructions })
                { view().render(MapStateInstructions(InstructionsActionType.VISIBLE)) }
    }

    private fun initInstructionsSeen() {
        // Each ready event runs the seen use case; its emissions are ignored.
        bindUI(view().onReady()
                .flatMap { instructionsSeenUseCase.execute() }) {}
    }

    private fun initMap() {
        bindUI(view().onReady()) { initPosition() }
    }

    private fun initPosition() {
        // Every emitted location recentres the map. A low-accuracy one also shows the
        // exact-position search until a high-accuracy fix or a user move ends initialization. An
        // error shows MapStateNoGps.
        disposable = initializeMapPositionUseCase.execute().subscribe({
            if (it.hasHighAccuracy()) {
                stopInitializingPosition()
            } else {
                view().render(MapStateSearchExactPosition)
            }

            view().render(MapStateData(center = it, zoom = INITIAL_ZOOM_ACCURACY))
        }, {
            view().render(MapStateNoGps)
        })
    }

    private fun listenToStartMove() {
        bindUI(view().onStartMove()) {
            // Only a true flag ends initial positioning; the moving state is rendered either way.
            if (it) {
                stopInitializingPosition()
            }
            view().render(MapStateMoving(true))
        }
    }

    private fun listenToStopMove() {
        // Bound only after initialization ends, so camera stops caused by initial positioning are
        // not geocoded. Stops at exactly 0,0 are skipped, the moving state is cleared before a 50
        // ms delay, and each remaining stop is reverse-geocoded.
        bindUI(view().onStopMove()
                .filter { location -> location.latitude != 0.00 || location.longitude != 0.00 }
                .map { location ->
                    view().render(MapStateMoving(false))
                    location
                }
                .delay(50, TimeUnit.MILLISECONDS)
                .flatMap { loc -> reverseGeocodeMapLocationUseCase.execute(loc) }
                .onErrorReturn { t -> MapStateError(t) }
                .map { state ->
                    if (state is MapStateError) {
                        // A geocode failure is rendered as an empty MapStateData instead of an
                        // error.
                        MapStateData()
                    } else {
                        state
                    }
                }) { mapState -> view().render(mapState) }
    }

    private fun stopInitializingPosition() {
        // Starts stop-move geocoding, then ends the initial-position stream so later fixes no
        // longer recentre the map.
        if (initializing) {
            listenToStopMove()
            disposable?.dispose()
            initializing = false
        }
    }
}
