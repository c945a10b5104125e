/*
 * Pairs tarif and etarif name strings with an optional ControlPsaDTO, all null by default.
 */
package de.elnovel.parking.backend.dtos.v1.control

class ControlTarifResponse(
    var tarifIDName: String? = null,
    var etarifIDName: String? = null,
    var psa: ControlPsaDTO? = null
)
