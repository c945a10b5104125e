/*
 * Fetches ParkscheinAutomaten near a coordinate from the backend and maps the response's DTO list
 * to models through PsaMapper.
 */
package de.elnovel.parken.handyparken.modules.map.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat

import io.reactivex.rxjava3.core.Observable

class ParkscheinAutomatenAPIGateway(private val service: BackendService, private val mapper: PsaMapper) {

    fun fetchParkscheinAutomaten(lat: Double, lng: Double) : Observable<List<ParkscheinAutomat>> {
        // A null list in the response maps to an empty list, because PsaMapper returns an empty
        // list for null.
        return service.parkscheinAutomaten(lat, lng).map { it -> mapper.map(it.parkscheinAutomaten) }.toObservable()
    }
}
