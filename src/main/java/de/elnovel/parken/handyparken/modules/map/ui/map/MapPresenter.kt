/*
 * Drives the map screen by turning view events and location updates into MapState objects passed
 * to MapView.render. On attach it subscribes to the map's ready signal, the GPS stream and the
 * camera start/stop-move streams. Camera movement clears the drawn state, and once the camera
 * settles the Parkscheinautomaten for the new position are fetched unless the map is zoomed out
 * too far. The last GPS fix is kept in currentLocation for center(). A 40-second timer, restarted
 * on every fix, drops that fix and clears the position marker when fixes stop arriving.
 */
package de.elnovel.parken.handyparken.modules.map.ui.map

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.location.domain.DetermineCurrentLocationUseCase
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.domain.FetchParkscheinAutomatenUseCase
import de.elnovel.parken.handyparken.modules.map.domain.ListenToMapTypeChangesUseCase
import de.elnovel.parken.handyparken.modules.map.model.MapStateClear
import de.elnovel.parken.handyparken.modules.map.model.MapStateClearCurrentPosition
import de.elnovel.parken.handyparken.modules.map.model.MapStateData

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Zoom levels below this skip fetching; for example 15.0 clears the map, while 16.0 loads.
 */
private const val PARKSCHEINAUTOMATEN_ZOOM_THRESHOLD = 15.7f
/**
 * 40000 ms, which is 40 seconds without a new fix before the position is dropped.
 */
private const val CURRENT_POSITION_TIMEOUT_IN_MS = 40000L
private const val CURRENT_POSITION_ZOOM = 16.0F

class MapPresenter(
    private val fetchParkscheinAutomatenUseCase: FetchParkscheinAutomatenUseCase,
    private val determineCurrentLocationUseCase: DetermineCurrentLocationUseCase,
    private val listenToMapTypeChangesUseCase: ListenToMapTypeChangesUseCase
) : BasePresenter<MapView>() {

    private var currentLocation: GeoLocation? = null
    private var currentPositionTimeoutDisposable: Disposable? = null

    private fun handleStartMove() =
        bindUI(view().onStartMove()) {
            Timber.d("start move signal received")
            view().render(MapStateClear())
        }

    /**
     * Debounce passes on only the last stop event followed by 500 ms of quiet; stops at 0 ms and
     * 300 ms yield a single update for the second location at 800 ms.
     */
    private fun handleStopMove() =
        bindUI(view().onStopMove()
            .debounce(500L, TimeUnit.MILLISECONDS)
        ) { location ->
            Timber.d("stop move signal received")
            updateParkscheinAutomaten(location)
        }

    private fun initGps() {
        // Errors become an invalid location that the filter discards, so a location failure
        // renders nothing instead of reaching the subscriber as an error.
        bindUI(
            determineCurrentLocationUseCase.execute(false).onErrorResumeNext { Observable.just(GeoLocation.createInvalidLocation()) }
                .filter { !it.isInvalid() }
        ) { geo ->
            currentLocation = geo
            view().render(
                MapStateData(
                    currentLocation = geo
                )
            )
            // Every accepted fix restarts the timeout, so the position stays on screen only while
            // fixes keep arriving.
            refreshCurrentPositionTimeout()
        }
    }

    private fun refreshCurrentPositionTimeout() {
        // Dispose the pending timer first, so that only one timeout is ever live.
        currentPositionTimeoutDisposable?.dispose()
        // Observable.timer emits off the main thread; observeOn moves the view calls back to it.
        currentPositionTimeoutDisposable = Observable.timer(CURRENT_POSITION_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                currentLocation = null
                view().render(MapStateClearCurrentPosition)
            }
    }

    fun center() {
        // After a timeout currentLocation is null, so centering does nothing until a new fix
        // arrives.
        currentLocation?.let {
            if (!it.isInvalid()) {
                view().render(
                    MapStateData(
                        center = currentLocation,
                        zoom = CURRENT_POSITION_ZOOM,
                        animated = true
                    )
                )
            }
        }
    }

    override fun detachView() {
        super.detachView()
        // The timeout subscription is held outside bindUI, so it is disposed here to stop it from
        // rendering after detach.
        currentPositionTimeoutDisposable?.dispose()
    }

    fun listenToMapTypeChanges() {
        bindUI(listenToMapTypeChangesUseCase.execute()) { mapState ->
            view().render(mapState)
        }
    }

    fun updateParkscheinAutomaten(location: GeoLocation) {
        val zoom = location.zoom
        // A null zoom is not treated as zoomed out, so the fetch still runs.
        if (zoom != null && zoom < PARKSCHEINAUTOMATEN_ZOOM_THRESHOLD) {
            Timber.i("removing all PSAs from map because zoomed out too far")
            fetchParkscheinAutomatenUseCase.clearLastLocation()
            try {
                view().render(MapStateClear(true))
            } catch (e: Exception) {
                // ignored
            }
            return
        }

        Timber.d("updating PSAs on map")
        bindUI(fetchParkscheinAutomatenUseCase.execute(location.latitude, location.longitude)) { state ->
            Timber.d("PSAs to display: $state")

            view().render(state)
        }
    }

    override fun attachView(view: MapView) {
        super.attachView(view)

        // the map is ready and will now be populated - initialize it to the central station with zoom 10
        bindUI(view().onReady()) {
            view().render(
                MapStateData(
                    center = GeoLocation.createCentralStationBayerStreet(),
                    zoom = 10.0f
                )
            )
            // Map-type changes are subscribed only after the map reports ready, so they render
            // onto a ready map.
            listenToMapTypeChanges()
        }

        initGps()
        handleStopMove()
        handleStartMove()
    }
}
