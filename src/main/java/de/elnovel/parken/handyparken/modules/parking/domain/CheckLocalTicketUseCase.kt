/*
 * Holds at most one parking ticket in memory, with no persistence, and logs every read and write.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket

import timber.log.Timber

class CheckLocalTicketUseCase {
    private var currentTicket: ParkingTicket? = null

    fun removeCurrentTicket() {
        Timber.d("Removing local ticket")
        this.currentTicket = null
    }

    fun retrieveCurrentTicketLocally(): ParkingTicket? {
        Timber.d("Trying to retrieve local ticket. localTicket=$currentTicket")
        return currentTicket
    }

    /**
     * Passing null has the same effect as removeCurrentTicket.
     */
    fun setCurrentTicket(ticket: ParkingTicket?) {
        Timber.d("Saving local ticket. ticket=$ticket")
        this.currentTicket = ticket
    }
}
