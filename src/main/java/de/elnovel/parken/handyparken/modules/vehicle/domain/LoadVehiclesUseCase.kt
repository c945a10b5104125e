/*
 * Emits Busy, then the API's vehicle list as VehicleProfileStateData or an Error state. It fetches
 * again whenever VehiclesLocalGateway pushes a new vehicle list.
 */
package de.elnovel.parken.handyparken.modules.vehicle.domain

import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesAPIGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileState
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateBusy
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateData
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class LoadVehiclesUseCase(
    private val gateway: VehiclesAPIGateway,
    private val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val vehiclesLocalGateway: VehiclesLocalGateway
) {

    /**
     * Only lists pushed after subscription arrive, and a list equal to the previous one is
     * dropped.
     */
    private val listenToVehicleChange
        get() = vehiclesLocalGateway.vehicleChanges()
            .distinctUntilChanged()
            .flatMap { fetchVehiclesFromAPI() }

    fun execute() : Observable<VehicleProfileState> {
        return Observable.merge(fetchVehiclesFromAPI(), listenToVehicleChange)
            .subscribeOn(Schedulers.io())
    }


    /**
     * When the user is unauthenticated, only Busy is emitted before completion. ofType widens the
     * data state to VehicleProfileState so that onErrorReturn can return the Error state.
     */
    fun fetchVehiclesFromAPI() : Observable<VehicleProfileState> {

        return isAuthenticatedUseCase.execute()
            .filter { it }
            .flatMap { gateway.fetchVehicles() }
            .map { vehicles -> VehicleProfileStateData(vehicles) }
            .ofType(VehicleProfileState::class.java)
            .onErrorReturn { error ->
                Timber.e(error, "fetching vehicles failed")
                VehicleProfileStateError(error)
            }
            .subscribeOn(Schedulers.io())
            .startWithItem(VehicleProfileStateBusy)
    }
}
