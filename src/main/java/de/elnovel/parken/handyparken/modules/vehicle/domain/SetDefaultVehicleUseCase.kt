/*
 * Marks a vehicle as the default. It first posts the vehicle to the API, logging any failure and
 * then ignoring it. It then stores the vehicle as the locally selected one and emits it once,
 * logged, on the IO scheduler.
 */
package de.elnovel.parken.handyparken.modules.vehicle.domain

import de.elnovel.parken.handyparken.common.rx.RxLog
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesAPIGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class SetDefaultVehicleUseCase(private val vehiclesAPIGateway: VehiclesAPIGateway,
                               private val vehiclesLocalGateway: VehiclesLocalGateway) {

    private fun api(vehicle: Vehicle): Completable {
        // Errors pass through unchanged after logging; execute decides whether to recover from
        // them.
        return vehiclesAPIGateway.postDefaultVehicle(vehicle)
                .doOnError {
                    Timber.e(it, "error setting default vehicle")
                }
    }

    fun execute(vehicle: Vehicle): Observable<Vehicle> {
        return this
                .api(vehicle)
                .onErrorResumeNext {
                    // A server failure is swallowed here, so the local selection is still updated
                    // and the vehicle still emitted even when the API call fails.
                    Completable.complete()
                }
                .andThen(Observable.just(vehicle).doOnNext { vehiclesLocalGateway.updateSelectedVehicle(vehicle) })
                .doOnNext(RxLog.log())
                .subscribeOn(Schedulers.io())
    }
}
