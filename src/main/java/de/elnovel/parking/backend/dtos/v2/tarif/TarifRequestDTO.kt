/*
 * Request input: open-ticket flag, duration in seconds or end date, and user coordinates
 * defaulting to 0.0.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import java.util.Date

class TarifRequestDTO(
    var isOpenTicket: Boolean = false,
    var parkDauerInSec: Long? = null,
    var parkEnde: Date? = null,
    var userLat: Double = 0.0,
    var userLng: Double = 0.0
)
