/*
 * One PSA: a number, coordinates that default to 0.0, an address and GeoJSON text.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class AdminPsaDTO(
    var psaNummer: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var address: String? = null,
    var geojson: String? = null,
)
