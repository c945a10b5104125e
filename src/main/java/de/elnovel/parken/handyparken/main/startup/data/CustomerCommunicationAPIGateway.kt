/*
 * Wraps two backend calls as Observables: fetching the latest customer communication popup and
 * sending the user's answer for one popup.
 */
package de.elnovel.parken.handyparken.main.startup.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parking.backend.dtos.v2.popup.PopupDataDTO
import de.elnovel.parking.backend.dtos.v2.popup.PopupResponse
import io.reactivex.rxjava3.core.Observable

class CustomerCommunicationAPIGateway(private val backendService: BackendService) {

    fun fetchData(): Observable<PopupDataDTO> {
        return backendService.latestCustomerCommunication().toObservable()
    }

    /**
     * The flag travels in a PopupResponse body, and the backend's result comes back as a Boolean.
     */
    fun sendCustomerAction(id: String, acknowleged: Boolean): Observable<Boolean> {
        return backendService.updateDisplayConditions(id, PopupResponse(acknowleged)).toObservable()
    }
}
