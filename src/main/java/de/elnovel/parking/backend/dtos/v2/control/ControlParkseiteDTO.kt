/*
 * Names one Parkseite and holds its ControlPsaDTO list plus a geojson string.
 */
package de.elnovel.parking.backend.dtos.v2.control

class ControlParkseiteDTO(
    var name: String? = null,
    var parkscheinAutomaten: List<ControlPsaDTO>? = null,
    var geojson: String? = null
)
