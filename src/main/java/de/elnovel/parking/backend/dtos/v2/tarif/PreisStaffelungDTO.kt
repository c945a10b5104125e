/*
 * Lists the price-tier values a PreisfunktionDTO can reference through preisStaffelung.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

enum class PreisStaffelungDTO {
    ERSTE_STUNDE,
    AB_ZWEITE_STUNDE,
    E_ERSTE_UND_ZWEITE_STUNDE,
    E_AB_DRITTE_STUNDE,
    E_DRITTE_STUNDE,
    E_AB_VIERTE_STUNDE
}
