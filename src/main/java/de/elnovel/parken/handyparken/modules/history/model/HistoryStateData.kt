package de.elnovel.parken.handyparken.modules.history.model

import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket

/**
 * Anzeige des Parkhistorie und nachladen wenn noch mehr Elemente vorhanden.
 */
data class HistoryStateData(
    val tickets: List<ParkingTicket>,
    val moreAvailable: Boolean
) : HistoryState()
