/*
 * Input to pre-authorization: kfz is Mandatory, and Valid cascades into its own constraints.
 */
package de.elnovel.parking.backend.dtos.v1.purchase

import de.elnovel.parking.backend.dtos.v1.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import javax.validation.Valid

/**
 * parkDauerInMinutes and parkingTimeInterval are both nullable; userLat and userLng fall back to
 * 0.0.
 */
class TicketPreAuthorizeRequest(
    @field:Mandatory
    @field:Valid
    var kfz: KfzDTO? = null,

    var isOpenTicket: Boolean = false,

    var parkDauerInMinutes: Long? = null,

    var parkingTimeInterval: String? = null,

    var userLat: Double = 0.0,
    var userLng: Double = 0.0
)
