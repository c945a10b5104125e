/*
 * Calls the backend to fetch, replace and mark default vehicles, turning responses into app
 * vehicles through the mapper and exposing them as observables.
 */
package de.elnovel.parken.handyparken.modules.vehicle.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parking.backend.dtos.v2.kfz.KfzListRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class VehiclesAPIGateway(private val backendService: BackendService, private val mapper: VehicleMapper) {

    fun fetchVehicles(): Observable<List<Vehicle>> {
        return backendService.getVehicles()
                .map { it.all!! }
                .map { mapper.map(it) }
                .toObservable()
    }
    fun postDefaultVehicle(vehicle: Vehicle): Completable {
        // The server receives only the vehicle's id, converted to a string.
        return backendService.setDefaultVehicle(vehicle.id.toString())
    }

    fun updateVehicles(vehicles: List<Vehicle>?): Observable<List<Vehicle>> {
        // A null list sends an empty kfz list; the reply is mapped back the same way as in
        // fetchVehicles.
        val dtos = mapper.dtos(vehicles)
        val listRequest = KfzListRequest()
        listRequest.kfz = dtos

        return backendService.updateVehicles(listRequest)
                .map { it.all!! }
                .map { mapper.map(it) }
                .toObservable()
    }
}
