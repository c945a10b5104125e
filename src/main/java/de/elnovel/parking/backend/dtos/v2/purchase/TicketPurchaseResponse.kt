package de.elnovel.parking.backend.dtos.v2.purchase

import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v2.parkschein.ParkscheinDTO
import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO
import de.elnovel.parking.backend.dtos.v2.psa.StandortDTO
import de.elnovel.parking.backend.dtos.v2.tarif.TarifResponseDTO

import javax.validation.Valid

/**
 * Result in case of a purchase of a new Parkschein.
 */
class TicketPurchaseResponse (

        /**
         * true, when the purchased ticket is an open ticket.
         */
        var isOpenTicket: Boolean = false,

        /**
         * True, when the parking session starts before the beginning of the chargeable time.
         */
        var vorBeginnAbrechnung: Boolean = false,

        /**
         * The point of time, when the calculation of the price began.
         */
        var beginAbrechnungInMs: Long? = null,

        /** Backoffice ID of the purchased Parkschein. */
        var parkscheinBackofficeID: String? = null,

        /** Kfz connected to the RESPONSE. */
        @field:Valid
        var kfz: KfzDTO? = null,

        /** PSA where the Parking Session took place. */
        @field:Valid
        var psaDTO: PsaDTO? = null,

        var position: StandortDTO? = null,

        /** Tariff used to create the paid Parkschein.  */
        var tarifResponseDTO: TarifResponseDTO? = null,

        /** DTO of the purchased Parkschein.  */
        var purchasedParkschein: ParkscheinDTO? = null
) {

    /**
     * Sets [vorBeginnAbrechnung] and, only if it becomes `true`, also [beginAbrechnungInMs].
     *
     * @param isStartVorBeginAbrechnung true: the starting point of the parking session will be earlier than the beginning of the chargeable time.
     * @param abrechnungsStartOrStartMills Point in time in Milliseconds. Ignored, if the other parameter is `false`.
     */
    fun maySetVorAbrechnungsbeginn(isStartVorBeginAbrechnung: Boolean, abrechnungsStartOrStartMills: Long?) {
        // Always overwritten, so a later call with false resets the flag even after an earlier
        // call set it to true.
        vorBeginnAbrechnung = isStartVorBeginAbrechnung
        // On false, beginAbrechnungInMs keeps whatever it held before, so a value from an earlier
        // true call stays in place.
        if (isStartVorBeginAbrechnung) {
            // On true, a null argument is stored as well and replaces any earlier value.
            beginAbrechnungInMs = abrechnungsStartOrStartMills
        }
    }
}
