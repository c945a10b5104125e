/*
 * Connects a CurrentLocationView to two location streams and to its own click stream, turning
 * every emission into a render call on that view. On attach it first calls super.attachView, then
 * binds in order the one-shot location-and-address use case, the view's choose-location clicks and
 * the preferred-location changes. All three feed the same view().render, so whichever stream emits
 * last decides what the view shows.
 */
package de.elnovel.parken.handyparken.modules.location.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.modules.location.domain.ListenToPreferredLocationChangesUseCase
import de.elnovel.parken.handyparken.modules.location.domain.SingleLocationUpdateAndAddressResolveUseCase
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationState
import de.elnovel.parken.handyparken.modules.location.model.GeoLocationStateChooseLocationScreenRequested

class CurrentLocationPresenter(
    private val locationUseCase: SingleLocationUpdateAndAddressResolveUseCase,
    private val preferredLocationChangesUseCase: ListenToPreferredLocationChangesUseCase
) : BasePresenter<CurrentLocationView>() {

    private fun determineCurrentLocation() {
        bindUI(locationUseCase.execute(), onNext = { state: GeoLocationState ->
            view().render(state)
        })
    }

    private fun handleChooseLocation() {
        // A click is not handled here but mapped to the fixed
        // GeoLocationStateChooseLocationScreenRequested state, leaving the reaction to the view's
        // render.
        bindUI(view().clicksChooseLocation(), onNext = {
            view().render(GeoLocationStateChooseLocationScreenRequested)
        })
    }

    private fun handleChooseLocationUpdate() {
        bindUI(preferredLocationChangesUseCase.execute(), onNext = { state: GeoLocationState ->
            view().render(state)
        })
    }

    override fun attachView(view: CurrentLocationView) {
        super.attachView(view)
        determineCurrentLocation()
        handleChooseLocation()
        handleChooseLocationUpdate()
    }
}
