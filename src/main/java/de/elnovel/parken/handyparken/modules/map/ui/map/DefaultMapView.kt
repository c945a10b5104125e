/*
 * Hosts a Google Maps MapView inside a LinearLayout, forwards the host's lifecycle calls to it,
 * and draws MapState values through four renderers. After inflation it requests the map
 * asynchronously. onMapReady then stores the GoogleMap, wires camera listeners, builds the
 * renderers, attaches the presenter, hooks up the buttons and emits once on the ready stream.
 * Camera gesture starts and idle positions leave through subjects, and render is the entry point
 * for incoming states. States holding parking machines or a parking side are kept, because onPause
 * clears the map and onResume redraws them.
 */
package de.elnovel.parken.handyparken.modules.map.ui.map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.dp2px
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarRoute
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.data.GeoJsonConverter
import de.elnovel.parken.handyparken.modules.map.model.MapState
import de.elnovel.parken.handyparken.modules.map.model.MapStateChangeMapType
import de.elnovel.parken.handyparken.modules.map.model.MapStateClear
import de.elnovel.parken.handyparken.modules.map.model.MapStateClearCurrentPosition
import de.elnovel.parken.handyparken.modules.map.model.MapStateData
import de.elnovel.parken.handyparken.modules.map.model.MapStateDestination
import de.elnovel.parken.handyparken.modules.map.model.MapStateRoute
import de.elnovel.parken.handyparken.modules.map.model.MapType
import de.elnovel.parken.handyparken.modules.map.ui.map.renderer.CurrentPositionRenderer
import de.elnovel.parken.handyparken.modules.map.ui.map.renderer.DestinationMarkerRenderer
import de.elnovel.parken.handyparken.modules.map.ui.map.renderer.ParkingSiteRenderer
import de.elnovel.parken.handyparken.modules.map.ui.map.renderer.RouteRenderer

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import org.koin.core.KoinComponent
import org.koin.core.inject

import timber.log.Timber

class DefaultMapView : LinearLayout, MapView, OnMapReadyCallback, KoinComponent {

    /**
     * Set by renderDestination and used by the car-location button; the button is only made
     * visible when a destination arrives.
     */
    private var centerCar: GeoLocation? = null

    /**
     * Koin's inject is lazy, so these are resolved on first use.
     */
    private val presenter by inject<MapPresenter>()
    private val geoJsonConverter by inject<GeoJsonConverter>()
    private val navigator: MainNavigator by inject()

    /**
     * Null until onMapReady builds them against the GoogleMap; the calls that use ?. skip drawing
     * before that.
     */
    private var destinationRenderer: DestinationMarkerRenderer? = null
    private var currentPositionRenderer: CurrentPositionRenderer? = null
    private var parkingSiteRenderer: ParkingSiteRenderer? = null
    private var routeRenderer: RouteRenderer? = null

    /**
     * Last MapStateData that carried both a parking side and its machine; replayed in onResume.
     */
    private var savedParkseitenMapState: MapState? = null
    /**
     * Last MapStateData that carried a machine list; replayed in onResume before the parking side.
     */
    private var savedPsaMapState: MapState? = null

    /**
     * As a PublishSubject it gives its single item only to subscribers present at onMapReady;
     * later subscribers see just completion.
     */
    private val readySubject = PublishSubject.create<Any>()
    /**
     * Emits true when the user's gesture started the move, false for programmatic or API moves.
     */
    private val startMoveSubject = PublishSubject.create<Boolean>()
    /**
     * Emits the camera target and zoom each time the camera comes to rest.
     */
    private val stopMoveSubject = PublishSubject.create<GeoLocation>()

    private var gmap: GoogleMap? = null

    /**
     * Current camera target and zoom, marked as preferred; an invalid location while the map is
     * not ready yet.
     */
    private val center: GeoLocation
        get() {
            return gmap?.let {
                it.getCameraPosition().let ({
                    GeoLocation(it.target.latitude, it.target.longitude, zoom = it.zoom, isPreferredLocation = true)
                })
            } ?: GeoLocation.createInvalidLocation()
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    /**
     * The host must pass its saved bundle here so the inner MapView can restore its state.
     */
    fun onCreate(it: Bundle?) {
        findViewById<com.google.android.gms.maps.MapView>(R.id.map)?.onCreate(it)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Initializes the Maps SDK before the async request; onMapReady is the callback.
        MapsInitializer.initialize(context)
        findViewById<com.google.android.gms.maps.MapView>(R.id.map).getMapAsync(this)
    }

    fun onResume() {
        // Replaying saved states before the map exists leaves drawing to the null-safe renderer
        // calls.
        Timber.d("onResume -> trying to restore previous states if applicable: psaState=$savedPsaMapState, parkseitenState=$savedParkseitenMapState")

        savedPsaMapState?.let { render(it) }
        savedParkseitenMapState?.let { render(it) }
        presenter.listenToMapTypeChanges()
        findViewById<com.google.android.gms.maps.MapView>(R.id.map)?.onResume()

        // Reattach only when the map already exists; on first start, onMapReady attaches instead.
        gmap?.let { presenter.attachView(this) }
    }

    fun onPause() {
        findViewById<com.google.android.gms.maps.MapView>(R.id.map)?.onPause()
        presenter.detachView()
        // Clears every marker and overlay, which is why the machine and parking-side states are
        // saved for onResume.
        gmap?.clear()
    }

    fun onDestroy() {
        findViewById<com.google.android.gms.maps.MapView>(R.id.map)?.onDestroy()
    }

    fun onLowMemory() {
        findViewById<com.google.android.gms.maps.MapView>(R.id.map)?.onLowMemory()
    }

    fun onSaveInstanceState(outState: Bundle?) {
        findViewById<com.google.android.gms.maps.MapView>(R.id.map)?.onSaveInstanceState(outState)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        gmap = googleMap

        try {
            // The platform layer throws SecurityException without location permission; the custom
            // position marker is used instead.
            googleMap.setMyLocationEnabled(false)
        } catch (e: SecurityException) {
            Timber.w("no gps access rights")
        }

        googleMap.setOnCameraMoveStartedListener(object : GoogleMap.OnCameraMoveStartedListener {
            override fun onCameraMoveStarted(reason: Int) {
                // REASON_GESTURE separates user drags from moves the app triggers.
                startMove(reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
            }
        })

        googleMap.setOnCameraMoveListener(object : GoogleMap.OnCameraMoveListener {
            override fun onCameraMove() {
                // Runs on every camera frame, so the north button follows rotation live.
                updateNorthButton()
            }
        })

        googleMap.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                stopMove()
            }
        })

        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json))
        googleMap.getUiSettings().let {
            // The built-in compass is off; the north button in updateNorthButton takes its role.
            it.setCompassEnabled(false)
        }

        currentPositionRenderer = CurrentPositionRenderer(context, googleMap)
        parkingSiteRenderer = ParkingSiteRenderer(context, googleMap, geoJsonConverter)
        routeRenderer = RouteRenderer(context, googleMap)
        destinationRenderer = DestinationMarkerRenderer(context, googleMap)

        // Attached only after the renderers exist, so states the presenter sends can be drawn.
        presenter.attachView(this)

        handleEvents()

        // One item followed by completion, so onReady fires at most once per view.
        readySubject.onNext(1)
        readySubject.onComplete()
    }

    override fun render(mapState: MapState) {
        when (mapState) {
            is MapStateData -> {
                // The fields are independent: one state can recenter, update machines, move the
                // position marker and draw a parking side together.
                if (mapState.center != null) {
                    renderCenter(mapState.center, mapState.zoom, mapState.animated)
                }
                if (mapState.parkscheinAutomaten != null) {
                    savedPsaMapState = mapState
                    parkingSiteRenderer?.renderParkscheinAutomaten(mapState.parkscheinAutomaten)
                }
                // True only for a non-null, valid location; null or invalid leaves the marker and
                // button as they were.
                if (mapState.currentLocation?.isInvalid() == false) {
                    currentPositionRenderer!!.mapUpdateCurrentPositionMarker(mapState.currentLocation)
                    findViewById<AppCompatImageView>(R.id.map_button_location).visibility = View.VISIBLE
                }
                // A parking side is drawn and saved only together with its machine.
                if (mapState.parkseite != null && mapState.parkscheinAutomat != null) {
                    savedParkseitenMapState = mapState
                    parkingSiteRenderer?.renderParkseite(mapState.parkseite!!, mapState.parkscheinAutomat!!)
                }
            }

            is MapStateClear -> {
                if (mapState.all) parkingSiteRenderer?.clearAll() else parkingSiteRenderer?.clearParkseite()
            }

            is MapStateClearCurrentPosition -> {

                // Returns from render entirely when the map is not ready, leaving the button
                // visibility unchanged.
                gmap ?: return

                currentPositionRenderer?.removeLocationMarker()
                findViewById<AppCompatImageView>(R.id.map_button_location).visibility = View.GONE
            }

            is MapStateChangeMapType -> {
                setMapType(mapState.mapType)
            }

            is MapStateRoute -> {
                renderRoute(mapState.route)
            }

            is MapStateDestination -> {
                renderDestination(mapState.destination)
            }
            else -> {}
        }
    }

    private fun handleEvents() {
        findViewById<AppCompatImageView>(R.id.map_button_location).setOnClickListener({ presenter.center() })

        // Resets bearing to north while keeping target and zoom; moveCamera jumps without
        // animation and the button hides itself.
        findViewById<AppCompatImageView>(R.id.map_button_north).setOnClickListener({
            val newPosition = CameraPosition.builder().let {
                it.target(gmap?.getCameraPosition()?.target)
                it.zoom(gmap?.getCameraPosition()?.zoom ?: 0f)
                it.bearing(0f)
                it.build()
            }
            gmap?.moveCamera(CameraUpdateFactory.newCameraPosition(newPosition))
            findViewById<AppCompatImageView>(R.id.map_button_north).visibility = View.GONE
        })

        findViewById<AppCompatImageView>(R.id.map_button_car_location).setOnClickListener({
            // Animates to the stored destination at the current zoom, or zoom 0 if the map is
            // missing.
            renderCenter(centerCar, gmap?.getCameraPosition()?.zoom ?: 0f, true)
        })

        findViewById<AppCompatImageView>(R.id.map_settings).setOnClickListener({ navigator.renderMapSettingsScreen() })
    }

    /**
     * Moves the camera, then asks the presenter to reload machines around the new center; center
     * must be non-null or the !! throws.
     */
    private fun renderCenter(center: GeoLocation?, zoom: Float?, animated: Boolean = false) {

        // A null zoom falls back to the camera zoom. For example, zoom null with camera zoom 15
        // gives z = 15, while zoom 12 gives 12.
        val z = if (zoom == null && gmap?.getCameraPosition() != null) gmap?.getCameraPosition()?.zoom else zoom
        val position = CameraPosition.Builder().let {
            it.target(LatLng(center!!.latitude, center.longitude))
            it.zoom(z!!)
            it.build()
        }

        if (animated) {
            gmap?.animateCamera(CameraUpdateFactory.newCameraPosition(position))
        } else {
            gmap?.moveCamera(CameraUpdateFactory.newCameraPosition(position))
        }

        // Passes the zoom argument, not z, so a null zoom reaches the presenter as null.
        presenter.updateParkscheinAutomaten(center!!.copy(zoom = zoom))
    }

    /**
     * Shows the car button and stores the destination for its click handler.
     */
    private fun renderDestination(destination: GeoLocation) {
        findViewById<AppCompatImageView>(R.id.map_button_car_location).visibility = View.VISIBLE
        centerCar = destination
        destinationRenderer?.render(destination)
    }

    private fun renderRoute(route: FindMyCarRoute) {
        routeRenderer?.render(route)
        // LatLngBounds.Builder.build throws with no points, so an empty route is drawn without
        // refitting the camera.
        if (!route.points.isEmpty()) {
            with(LatLngBounds.Builder()) {
                // Every point sets the bounds, so the whole route fits inside the padded view.
                route.points.forEach { include(it) }

                // The constant is passed through dp2px, so 75 is scaled by screen density before
                // use as padding.
                val padding = MAP_PADDING_PX.dp2px(context)

                gmap?.animateCamera(CameraUpdateFactory.newLatLngBounds(build(), padding))
            }
        }
    }

    private fun setMapType(mapType: MapType) {
        // Exhaustive when over MapType; a new enum value will not compile until it is mapped here.
        val type: Int = when (mapType) {
            MapType.NORMAL -> GoogleMap.MAP_TYPE_NORMAL
            MapType.SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
        }

        gmap?.setMapType(type)
    }


    private fun startMove(gesture: Boolean) {
        startMoveSubject.onNext(gesture)
    }

    private fun stopMove() {
        // Reads the camera position at idle time, so subscribers get where the camera stopped.
        stopMoveSubject.onNext(center)
    }

    private fun updateNorthButton() {
        // Exact comparison: any non-zero bearing, however small, shows the button.
        if (gmap?.getCameraPosition()?.bearing == 0f) {
            findViewById<AppCompatImageView>(R.id.map_button_north).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.map_button_north).visibility = View.VISIBLE
        }
    }

    /**
     * Observable.just takes the center when this is called, not when the result is subscribed.
     */
    fun center(): Observable<GeoLocation> = Observable.just(center)
    /**
     * hide() exposes the subjects read-only, so callers cannot push events into them.
     */
    override fun onReady(): Observable<Any> = readySubject.hide()
    override fun onStartMove(): Observable<Boolean> = startMoveSubject.hide()
    override fun onStopMove(): Observable<GeoLocation> = stopMoveSubject.hide()

    companion object {
        const val MAP_PADDING_PX = 75
    }
}
