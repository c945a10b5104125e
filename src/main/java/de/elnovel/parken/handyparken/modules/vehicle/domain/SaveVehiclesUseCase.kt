/*
 * Saves a list of vehicles and reports progress as profile states, emitting Busy first and then
 * Success or Error. Before anything runs, the first vehicle is marked default if none is. Only
 * when the user is authenticated does the chain continue: it sends the list to the API, writes the
 * returned list to the user store and the vehicle store, and finally selects the default vehicle
 * locally.
 */
package de.elnovel.parken.handyparken.modules.vehicle.domain

import de.elnovel.parken.handyparken.modules.account.data.UserLocalGateway
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesAPIGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileState
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateBusy
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateError
import de.elnovel.parken.handyparken.modules.vehicle.model.VehicleProfileStateSuccess
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class SaveVehiclesUseCase(
        private val gateway: VehiclesAPIGateway,
        private val isAuthenticatedUseCase: IsAuthenticatedUseCase,
        private val userLocalGateway: UserLocalGateway,
        private val vehiclesLocalGateway: VehiclesLocalGateway) {

    /**
     * Mutates the caller's list in place and leaves an empty list untouched. For example, with
     * three vehicles that are all non-default, vehicles[0] becomes default; if any vehicle is
     * already default, nothing changes.
     */
    private fun makeFirstDefaultIfNoneIsDefault(vehicles: List<Vehicle>) {
        if (vehicles.isNotEmpty() && vehicles.none { it.default }) {
            vehicles[0].default = true
        }
    }

    fun execute(vehicles: List<Vehicle>): Observable<VehicleProfileState> {

        // ensure that at least the first car becomes default if the user has not yet defined which is going to be
        this@SaveVehiclesUseCase.makeFirstDefaultIfNoneIsDefault(vehicles)

        // When authentication yields false, the filter drops it, so the caller sees only Busy and
        // then completion, with no Success.
        return isAuthenticatedUseCase.execute()
                .filter { it }
                .flatMap { _ -> gateway.updateVehicles(vehicles) }
                .flatMap { updatedVehicles ->
                    userLocalGateway
                            .updateVehicles(updatedVehicles)
                            .toObservable()
                            .map { updatedVehicles }

                }
                .flatMap { vehiclesLocalGateway.updateVehicles(it) }
                .flatMap { updatedVehicles ->
                    updatedVehicles.find { it.default }?.let { defaultVehicle ->
                        vehiclesLocalGateway.updateSelectedVehicle(defaultVehicle)
                    } ?: run {
                        // If no returned vehicle is default, an empty Vehicle is emitted so the
                        // chain still reaches the success mapping.
                        Observable.just(Vehicle())
                    }
                }
                .map {
                    // Whatever the previous step emitted is discarded; each emission becomes the
                    // same Success object.
                    VehicleProfileStateSuccess
                }
                .cast(VehicleProfileState::class.java)
                .onErrorReturn {
                    // Any failure in the chain, whether from the API or a local store, is logged
                    // and turned into an Error state, so subscribers never receive onError.
                    Timber.e(it, "saving vehicles failed")
                    VehicleProfileStateError(it)
                }
                .subscribeOn(Schedulers.io())
                .startWithItem(VehicleProfileStateBusy)
    }
}
