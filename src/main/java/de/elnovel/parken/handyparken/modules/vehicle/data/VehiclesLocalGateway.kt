/*
 * Keeps the selected vehicle in memory and broadcasts selection changes and vehicle-list updates
 * through Rx subjects. Callers push with the update methods, and the vehicle use cases subscribe
 * to the change streams.
 */
package de.elnovel.parken.handyparken.modules.vehicle.data

import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class VehiclesLocalGateway {

    private var selectedVehicle = Vehicle()
    /**
     * Replays the latest selection to each new subscriber, starting with the empty Vehicle()
     * default, so a subscriber gets one item at once.
     */
    private val selectedVehicleChangeSubject : BehaviorSubject<Vehicle> = BehaviorSubject.createDefault(selectedVehicle)
    /**
     * Delivers only to subscribers present at onNext, so lists pushed earlier are not replayed.
     */
    private val vehicleChangeSubject = PublishSubject.create<List<Vehicle>>()


    /**
     * Observable.just captures the value at call time, so subscribers see that snapshot and not
     * later updates.
     */
    fun selectedVehicle() : Observable<Vehicle> = Observable.just(selectedVehicle)

    fun selectedVehicleChanges() : Observable<Vehicle> = selectedVehicleChangeSubject

    fun updateSelectedVehicle(vehicle: Vehicle) : Observable<Vehicle> {
        selectedVehicle = vehicle.copy()
        selectedVehicleChangeSubject.onNext(vehicle)
        return Observable.just(vehicle)
    }

    fun updateVehicles(vehicles: List<Vehicle>) : Observable<List<Vehicle>> {
        vehicleChangeSubject.onNext(vehicles)
        return Observable.just(vehicles)
    }


    fun vehicleChanges() : Observable<List<Vehicle>> = vehicleChangeSubject
}
