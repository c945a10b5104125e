/*
 * Names weekday spans and single days; only the two Sunday values include HOLIDAY.
 */
package de.elnovel.parking.backend.dtos.v1.tarif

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
    SO_HOLIDAY;
}
