/*
 * Controls the info map screen's data flow. On attach it subscribes to the map-ready signal and to
 * find-my-car taps. When the map is ready, initMap centres it on a fixed default, requests one
 * current-location fix, and starts find-my-car queries with the flags true and false. Every result
 * goes to view().render. Each tap runs execute(false) again.
 */
package de.elnovel.parken.handyparken.modules.map.ui.infomap

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.findmycar.domain.FindMyCarUseCase
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarStateMapUpdate
import de.elnovel.parken.handyparken.modules.location.domain.DetermineCurrentLocationUseCase
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.model.MapStateData

class InfoMapPresenter(private val locationUseCase: DetermineCurrentLocationUseCase,
                       private val fetchMyCarUseCase: FindMyCarUseCase)
    : BasePresenter<InfoMapView>() {

    /**
     * Serves as the first map centre and also as the fallback when location lookup fails.
     */
    private val DEFAULT_LOCATION = GeoLocation.createCentralStationBayerStreet()

    private fun defaultLocation() {
        // Zoom 10 matches the zoom used when the real position arrives, so only the centre moves.
        view().render(FindMyCarStateMapUpdate(MapStateData(zoom = 10f, center = DEFAULT_LOCATION)))
    }

    private fun determineCarLocation() {
        val variable = fetchMyCarUseCase
                .execute(true)
        bindUI(
                variable
        ) { state -> view().render(state) }
    }

    private fun determineCurrentPosition() {
        val variable = locationUseCase
                .execute(true)
                .onErrorReturn { DEFAULT_LOCATION } // use default location in case of error
                .take(1)
        bindUI(variable) { location ->

            val mapStateData = MapStateData(center = location, zoom = 10f)
            view().render(FindMyCarStateMapUpdate(mapStateData))
        }
    }

    private fun determineFindMyCar() {
        bindUI(
                fetchMyCarUseCase.execute(false)
        ) { state -> view().render(state) }
    }

    private fun handleClicksFindMyCar() {
        bindUI(
                view().clicksFindMyCar()
                        .flatMap { fetchMyCarUseCase.execute(false) }
        ) { state -> view().render(state) }
    }

    private fun handleMapReady() {
        bindUI(view().onReady()) { initMap() }
    }

    private fun initMap() {
        // The default renders first, so the map has a centre before any asynchronous result
        // arrives.
        defaultLocation()
        determineCurrentPosition()
        determineCarLocation()
        determineFindMyCar()
    }

    override fun attachView(view: InfoMapView) {
        super.attachView(view)
        // Subscriptions are made on every attach, so a recreated view gets a fresh set.
        handleMapReady()
        handleClicksFindMyCar()
    }

}
