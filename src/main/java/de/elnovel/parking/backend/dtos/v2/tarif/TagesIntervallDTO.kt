/*
 * Enumerates day ranges and single days, used as the carry-over period in MaxParkdauerDTO.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

enum class TagesIntervallDTO {

    MO_DO,
    MO_FR,
    MO_SA,
    MO_SO_HOLIDAY,
    MO,
    DI,
    MI,
    DO,
    FR,
    SA,
    SO_HOLIDAY
}
