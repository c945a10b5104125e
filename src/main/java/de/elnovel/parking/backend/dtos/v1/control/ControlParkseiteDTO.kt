/*
 * Names one Parkseite and holds its ControlPsaDTO list and geojson string, all nullable.
 */
package de.elnovel.parking.backend.dtos.v1.control

class ControlParkseiteDTO(
    var name: String? = null,
    var parkscheinAutomaten: List<ControlPsaDTO>? = null,
    var geojson: String? = null
)
