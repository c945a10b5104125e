/*
 * Keeps the chosen parking ticket in memory so that one caller can set it and a later caller can
 * read it back; each setCurrent overwrites the earlier ticket.
 */
package de.elnovel.parken.handyparken.modules.history.domain

import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import io.reactivex.rxjava3.core.Observable

class SelectParkscheinUseCase {

    private var parkingTicket: ParkingTicket? = null

    /**
     * Reads the field when called, not on subscribe; with nothing set it completes without an
     * item.
     */
    fun getCurrent(): Observable<ParkingTicket> {
        return parkingTicket?.let { Observable.just(it) } ?: Observable.empty()
    }

    fun setCurrent(parkingTicket: ParkingTicket) {
        this.parkingTicket = parkingTicket
    }

}
