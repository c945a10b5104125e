package de.elnovel.parking.backend.dtos.v1.parkschein

import de.elnovel.parking.backend.dtos.v1.psa.StandortDTO

import java.util.Date

/**
 * Represents an active or finished parkschein.
 *
 */
class ParkscheinDTO(
    /** Identifier for the tarif the user parks on. */
    var tarifID: String? = null,
    /** Identifier for this parkschein operation. */
    var uuid: String? = null,
    /** Backoffice identifier for this parkschein operation. */
    var backofficeid: String? = null,

    /**
     * Parkschein Status.
     */
    var status: Status? = null,
    /**
     * Start time of the parkschein operation.
     */
    var start: Date? = null,
    /**
     * End time of the parkschein operation.
     */
    var end: Date? = null,
    /**
     * Price for this parkschein operation.
     */
    var price: String? = null,

    var psaNummer: String? = null,
    var psaBeschreibung: String? = null,
    /** Is this an eTarif? */
    var etarif: Boolean = false,

    var kfzName: String? = null,
    var kfzKennzeichen: String? = null,
    var position: StandortDTO? = null,

    var isOpen: Boolean = false,
    var isChargeable: Boolean = false,

    var billingRules: String? = null
) {
    /**
     * One running state and two finished states that record whether the parkschein was ended
     * manually or automatically; status itself stays null until assigned.
     */
    enum class Status {
        ACTIVE, FINISHED_MANUALLY, FINISHED_AUTOMATICALLY
    }

}
