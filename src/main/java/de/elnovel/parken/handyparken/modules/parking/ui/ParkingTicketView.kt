/*
 * Contract for the parking ticket screen: four click streams the presenter subscribes to, and
 * render for each ParkingTicketState it produces.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketState
import io.reactivex.rxjava3.core.Observable

interface ParkingTicketView {
    fun clicksOpenReminders(): Observable<Any>
    fun clicksStopParking(): Observable<Unit>
    fun clicksRetry(): Observable<Any>
    fun clicksLocation(): Observable<Unit>
    fun render(state: ParkingTicketState)
}
