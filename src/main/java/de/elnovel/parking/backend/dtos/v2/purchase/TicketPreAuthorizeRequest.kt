/*
 * Asks for a ticket to be pre-authorized for a vehicle. kfz is marked Mandatory and Valid, so its
 * own constraints are checked as well.
 */
package de.elnovel.parking.backend.dtos.v2.purchase

import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

import javax.validation.Valid

/**
 * userLat and userLng default to 0.0 when absent, and parkDauerInMinutes may be null.
 */
class TicketPreAuthorizeRequest(
        @field:Valid @field:Mandatory
        var kfz: KfzDTO? = null,
        var isOpenTicket: Boolean = false,
        var parkDauerInMinutes: Long? = null,
        var parkingTimeInterval: String? = null,
        var userLat: Double = 0.0,
        var userLng: Double = 0.0

)
