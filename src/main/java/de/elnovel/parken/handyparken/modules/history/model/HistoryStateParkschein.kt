/*
 * History state holding one `ParkingTicket`, and as a data class it compares equal by that ticket.
 */
package de.elnovel.parken.handyparken.modules.history.model

import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket

data class HistoryStateParkschein(val parkingTicket: ParkingTicket) : HistoryState()
