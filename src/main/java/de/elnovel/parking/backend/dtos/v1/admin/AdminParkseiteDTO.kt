/*
 * Admin grouping of a name, its AdminPsaDTO list and a geojson string.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class AdminParkseiteDTO(
    var name: String? = null,
    var parkscheinAutomaten: List<AdminPsaDTO>? = null,
    var geojson: String? = null
)
