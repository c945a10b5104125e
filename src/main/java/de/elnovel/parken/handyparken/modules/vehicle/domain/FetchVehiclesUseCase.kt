/*
 * Produces FetchVehicleState for the vehicle list by merging three streams: an API fetch, another
 * fetch whenever the selected vehicle changes, and lists pushed through VehiclesLocalGateway. A
 * fetched list gets a default vehicle if it lacks one and is stored on the user. Its default
 * vehicle then becomes the selection, which feeds back into the selection listener.
 */
package de.elnovel.parken.handyparken.modules.vehicle.domain

import de.elnovel.parken.handyparken.modules.account.data.UserLocalGateway
import de.elnovel.parken.handyparken.modules.account.model.GlobalUserError
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesAPIGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleState
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateBusy
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateError
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateNoVehicles
import de.elnovel.parken.handyparken.modules.vehicle.model.FetchVehicleStateVehicles
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class FetchVehiclesUseCase(
    private val gateway: VehiclesAPIGateway,
    private val userLocalGateway: UserLocalGateway,
    private val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val vehiclesLocalGateway: VehiclesLocalGateway,
    private val setDefaultVehicleUseCase: SetDefaultVehicleUseCase
) {
    /**
     * This is a getter, so each access builds a new chain and each subscription calls the API
     * again. It emits Busy first. When the user is unauthenticated, filter leaves the chain empty,
     * so switchIfEmpty emits NoVehicles. After an error it emits Error and then completes.
     */
    private val fetchVehiclesFromAPI : Observable<FetchVehicleState>
        get() = isAuthenticatedUseCase.execute()
            .filter { it }
            .flatMap { gateway.fetchVehicles() }
            .flatMap(::setDefaultVehicle)
            .flatMapSingle {vehicles ->
                Timber.d("fetched vehicles=%s", vehicles)
                // Stores the list on the user. Later steps read user.vehicles from the returned
                // user, not the fetched list.
                userLocalGateway.updateVehicles(vehicles)
            }
            .doOnNext { user ->
                user.vehicles.firstOrNull { it.default }?.let {
                    // updateSelectedVehicle stores and emits when called, so its returned
                    // Observable is left unsubscribed.
                    vehiclesLocalGateway.updateSelectedVehicle(
                        it
                    )
                }
            }
            .map {user ->
              if (user.vehicles.isEmpty()) FetchVehicleStateNoVehicles
                else FetchVehicleStateVehicles(user.vehicles)
            }
            .onErrorReturn {
                Timber.e(it, "fetching vehicles failed")
                // Records a user-level error in addition to the Error state emitted below.
                userLocalGateway.addUserError(GlobalUserError.ERROR_LOAD_VEHICLES)
                FetchVehicleStateError(it)
            }
            .switchIfEmpty(Observable.just(FetchVehicleStateNoVehicles))
            .startWithItem(FetchVehicleStateBusy)
            .subscribeOn(Schedulers.io())



    /**
     * Each selection change starts a full fetch, including the Busy item. The fetch's own
     * updateSelectedVehicle feeds back here, and distinctUntilChanged drops it only when it equals
     * the previous selection.
     */
    private val listenToSelectedVehicleChange
        get() = vehiclesLocalGateway.selectedVehicleChanges()
            .distinctUntilChanged()
            .flatMap { fetchVehiclesFromAPI }

    /**
     * Pushed lists become Vehicles states directly, even when empty, with no API call.
     */
    private val listenToVehicleChange
        get() = vehiclesLocalGateway.vehicleChanges().map { FetchVehicleStateVehicles(it) }


    fun execute() : Observable<FetchVehicleState> {
        // merge subscribes to all three at once. The BehaviorSubject replays the current selection
        // immediately, so the selection listener also starts a fetch at subscription.
        return Observable.merge (
            fetchVehiclesFromAPI,
            listenToSelectedVehicleChange,
            listenToVehicleChange
        )
            .subscribeOn(Schedulers.io())
    }

    // Marks the first vehicle as default when none of them is
    private fun setDefaultVehicle(vehicles: List<Vehicle>) : Observable<List<Vehicle>> {
        val defaultVehicle = vehicles.firstOrNull {it.default }
        // An empty list passes through unchanged and becomes NoVehicles below.
        return if(defaultVehicle == null && vehicles.size > 0) {
            // Mutates the item inside the fetched list, so the emitted list already carries the
            // flag. For example, [A, B] with no default becomes [A(default), B], and A is sent to
            // setDefaultVehicleUseCase.
            vehicles[0].default = true
            setDefaultVehicleUseCase.execute(vehicles[0]).map { vehicles }
        } else Observable.just(vehicles)
    }

}
