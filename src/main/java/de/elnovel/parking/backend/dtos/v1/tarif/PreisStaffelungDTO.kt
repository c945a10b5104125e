package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * E_ constants split hours into first-and-second, third, and from-fourth; unprefixed ones split
 * first versus from-second.
 */
enum class PreisStaffelungDTO {
    /**
     * preis gilt nur für die erste Stunde
     */
    ERSTE_STUNDE,

    /**
     * preis gilt nur für ab der zweiten Stunde
     */
    AB_ZWEITE_STUNDE,

    /**
     * preis gilt nur für die erste und zweite Stunde
     */
    E_ERSTE_UND_ZWEITE_STUNDE,

    /**
     * preis gilt nur ab der dritten Stunde
     */
    E_AB_DRITTE_STUNDE,

    /**
     * preis gilt nur für die dritte stunde
     */
    E_DRITTE_STUNDE,

    /**
     * preis gilt nur für ab der vierten Stunde
     */
    E_AB_VIERTE_STUNDE;
}
