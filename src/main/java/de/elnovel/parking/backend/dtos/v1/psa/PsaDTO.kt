/*
 * One PsaDTO: nummer, optional StandortDTO, two tarif values defaulting to zero.
 */
package de.elnovel.parking.backend.dtos.v1.psa

class PsaDTO(
    var nummer: String? = null,
    var standort: StandortDTO? = null,
    var tarif: Long = 0,
    var etarif: Long = 0,

    var beschreibung: String? = null
)
