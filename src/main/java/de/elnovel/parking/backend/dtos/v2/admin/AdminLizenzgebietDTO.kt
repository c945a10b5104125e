/*
 * Admin Lizenzgebiet record: a string id, a name and the area's geometry as GeoJSON text.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class AdminLizenzgebietDTO(
    var id: String? = null,
    var name: String? = null,
    var geojson: String? = null,
)
