/*
 * Groups identifiers, nested MandantDTO and StandortDTO, and tarif and etarif, which both default
 * to 0.
 */
package de.elnovel.parking.backend.dtos.v2.psa

class PsaDTO(
    var id: String? = null,
    var nummer: String? = null,
    var mandant: MandantDTO? = null,
    var standort: StandortDTO? = null,
    var beschreibung: String? = null,
    var tarif: Long = 0,
    var etarif: Long = 0
)
