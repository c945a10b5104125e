/*
 * Gives one psaNummer its lat/lng Doubles, which are both 0.0 when unset, and an address.
 */
package de.elnovel.parking.backend.dtos.v2.control

class ControlPsaDTO(
    var psaNummer: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var address: String? = null
)
