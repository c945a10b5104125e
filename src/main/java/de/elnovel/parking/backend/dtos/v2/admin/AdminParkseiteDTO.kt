/*
 * Admin Parkseite: a name, its PSA list and its geometry as GeoJSON text.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class AdminParkseiteDTO(
    var name: String? = null,
    var parkscheinAutomaten: List<AdminPsaDTO>? = null,
    var geojson: String? = null,
)
