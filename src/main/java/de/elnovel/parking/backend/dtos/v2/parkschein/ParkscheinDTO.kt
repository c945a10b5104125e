/*
 * Parking ticket transfer object with tariff, time span, price, location, vehicle name and plate,
 * and a status; every field has a default, so it can be built empty and filled field by field.
 */
package de.elnovel.parking.backend.dtos.v2.parkschein

import de.elnovel.parking.backend.dtos.v2.psa.MandantDTO
import de.elnovel.parking.backend.dtos.v2.psa.StandortDTO

import java.util.Date

class ParkscheinDTO(
        var tarifID: String? = null,
        var uuid: String? = null,
        var backofficeid: String? = null,
        var status: Status? = null,
        var start: Date? = null,
        var end: Date? = null,
        var price: String? = null,
        var psaNummer: String? = null,
        var psaBeschreibung: String? = null,
        var psaMandant: MandantDTO? = null,
        var etarif: Boolean = false,
        var kfzName: String? = null,
        var kfzKennzeichen: String? = null,
        var position: StandortDTO? = null,
        var isOpen: Boolean = false,
        var isChargeable: Boolean = false,
        var billingRules: String? = null
) {
    /**
     * Three states: ACTIVE while running, otherwise finished either manually or automatically.
     */
    enum class Status {
        ACTIVE, FINISHED_MANUALLY, FINISHED_AUTOMATICALLY
    }
}
