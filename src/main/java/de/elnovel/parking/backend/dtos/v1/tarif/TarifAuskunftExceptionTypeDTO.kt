package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * Distinguishes why no price can be given, from a missing tariff area to unavailable calculation.
 */
enum class TarifAuskunftExceptionTypeDTO {

    /**
     * There is no tariff area for the given location
     */
    KEIN_TARIFGEBIET,

    /**
     * There is a tariff area but there is no corresponding tariff id for this location.
     */
    TARIF_NICHT_BEKANNT,

    /**
     * It is not possible to purchase a parking ticket at the moment
     */
    KEINE_VERKAUFSZEIT,

    /**
     * Price calculation is not possible at the moment
     */
    PREISAUSKUNFT_NICHT_MOEGLICH

}
