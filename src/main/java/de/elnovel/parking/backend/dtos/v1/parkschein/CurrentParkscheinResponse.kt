/*
 * Current parking ticket response: the constructor takes ticket and vehicle, tariff and billing
 * fields are set afterwards, and maySetVorAbrechnungsbeginn keeps the pre-billing flag and
 * timestamp in step.
 */
package de.elnovel.parking.backend.dtos.v1.parkschein

import de.elnovel.parking.backend.dtos.v1.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v1.tarif.TarifResponseDTO

class CurrentParkscheinResponse {
    var beginAbrechnungInMs: Long? = null
    var tarifResponse: TarifResponseDTO? = null
    var vorBeginnAbrechnung = false

    var parkschein: ParkscheinDTO?
    var kfz: KfzDTO?

    constructor(parkschein: ParkscheinDTO? = null, kfz: KfzDTO? = null) {
        this.parkschein = parkschein
        this.kfz = kfz
    }

    /**
     * The flag is always overwritten, but the timestamp only when true, so calling (true, 5000)
     * then (false, null) leaves 5000 with the flag false.
     */
    fun maySetVorAbrechnungsbeginn(isStartVorBeginAbrechnung: Boolean, abrechnungsStartOrStartMills: Long?) {
        vorBeginnAbrechnung = isStartVorBeginAbrechnung
        if (isStartVorBeginAbrechnung) {
            beginAbrechnungInMs = abrechnungsStartOrStartMills
        }
    }
}
