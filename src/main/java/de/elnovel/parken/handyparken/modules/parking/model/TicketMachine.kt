/*
 * Identifies a ticket machine by optional name, number and GeoLocation, all defaulting to null.
 */
package de.elnovel.parken.handyparken.modules.parking.model

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

data class TicketMachine(
    val name: String? = null,
    val number: String? = null,
    val location: GeoLocation? = null
)
