package de.elnovel.parking.backend.dtos.v2.tarif

enum class TarifAuskunftExceptionTypeDTO {

    // Parkplatz ist nicht in einem Tarifgebiet
    KEIN_TARIFGEBIET,

    // Tarifreferenz ist nicht bekannt
    TARIF_NICHT_BEKANNT,

    // Die Zeit der Anfrage ist nicht im Verkaufszeitraum
    KEINE_VERKAUFSZEIT,

    // Preis wurde nicht ermittelt
    PREISAUSKUNFT_NICHT_MOEGLICH
}
