package de.elnovel.parking.backend.dtos.v2.parkschein

import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v2.tarif.TarifResponseDTO

class CurrentParkscheinResponse {
    /** Hat der Nutzer einen aktuellen Parkschein und möchte er die Parkgebühr vorzeitig abrechnen, wird vom Server die Uhrzeit zurückgegeben, ab welchem abgerechnet wird. */
    var beginAbrechnungInMs: Long? = null

    /** Wenn die aktuelle Parkgebühr beendet wird, wird hier der dabei anfallende Tarif inklusive Preis zurückgegeben */
    var tarifResponse: TarifResponseDTO? = null

    /** True, wenn stopAbrechnung angefragt wird und der Nutzer vor dem beginAbrechnung des Tarifs ist*/
    var vorBeginnAbrechnung: Boolean = false

    /** Der aktuelle Parkschein  */
    var parkschein: ParkscheinDTO? = null

    /** Das Kfz, für den der Parkschein vorhanden ist. */
    var kfz: KfzDTO? = null

    constructor() {}
    /**
     * Sets only parkschein and kfz; billing fields keep their defaults.
     */
    constructor(parkschein: ParkscheinDTO? = null, kfz: KfzDTO? = null) {
        this.parkschein = parkschein
        this.kfz = kfz
    }

    /**
     * vorBeginnAbrechnung always takes the flag, but beginAbrechnungInMs is written only when the
     * flag is true, so a false call leaves any earlier value unchanged.
     */
    fun maySetVorAbrechnungsbeginn(isStartVorBeginAbrechnung: Boolean, abrechnungsStartOrStartMills: Long?) {
        vorBeginnAbrechnung = isStartVorBeginAbrechnung
        if (isStartVorBeginAbrechnung) {
            beginAbrechnungInMs = abrechnungsStartOrStartMills
        }
    }
}
