/*
 * Result of a completed purchase combining kfz, PsaDTO, position, tarif and the purchased
 * ParkscheinDTO; Valid cascades only into kfz and psaDTO.
 */
package de.elnovel.parking.backend.dtos.v1.purchase

import de.elnovel.parking.backend.dtos.v1.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v1.parkschein.ParkscheinDTO
import de.elnovel.parking.backend.dtos.v1.psa.PsaDTO
import de.elnovel.parking.backend.dtos.v1.psa.StandortDTO
import de.elnovel.parking.backend.dtos.v1.tarif.TarifResponseDTO
import javax.validation.Valid

class TicketPurchaseResponse(
    var isOpenTicket: Boolean = false,

    var vorBeginnAbrechnung: Boolean = false,
    var beginAbrechnungInMs: Long? = null,

    var parkscheinBackofficeID: String? = null,

    @field:Valid
    var kfz: KfzDTO? = null,
    @field:Valid
    var psaDTO: PsaDTO? = null,
    var position: StandortDTO? = null,
    var tarifResponseDTO: TarifResponseDTO? = null,

    var purchasedParkschein: ParkscheinDTO? = null
) {
    /**
     * Always sets the flag but copies the timestamp only when the flag is true. With false,
     * beginAbrechnungInMs keeps its prior value, which is null on a fresh instance. Example:
     * (true, 1000) yields true and 1000, while (false, 1000) leaves the timestamp null.
     */
    fun maySetVorAbrechnungsbeginn(isStartVorBeginAbrechnung: Boolean, abrechnungsStartOrStartMills: Long?) {
        vorBeginnAbrechnung = isStartVorBeginAbrechnung
        if (isStartVorBeginAbrechnung) {
            beginAbrechnungInMs = abrechnungsStartOrStartMills
        }
    }
}
