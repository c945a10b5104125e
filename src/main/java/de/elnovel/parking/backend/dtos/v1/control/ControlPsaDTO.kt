/*
 * Holds a psaNummer, an optional address, and lat/lng coordinates that default to 0.0.
 */
package de.elnovel.parking.backend.dtos.v1.control

class ControlPsaDTO(
    var psaNummer: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var address: String? = null
)
