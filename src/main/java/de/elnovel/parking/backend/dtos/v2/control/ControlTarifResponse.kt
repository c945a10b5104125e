package de.elnovel.parking.backend.dtos.v2.control

/**
 * TarifResponse DTO
 */
class ControlTarifResponse (
    var tarifIDName: String? = null,
    var etarifIDName: String? = null,
    var lizenzGebietId: String? = null,
    var lizenzGebietBeschreibung: String? = null,
    var psa: ControlPsaDTO? = null,
)
