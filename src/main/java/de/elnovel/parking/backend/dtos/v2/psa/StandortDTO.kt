/*
 * Coordinates default to 0.0 rather than null, while the address parts stay nullable.
 */
package de.elnovel.parking.backend.dtos.v2.psa

class StandortDTO(
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var strasse: String? = null,
    var hausnummer: String? = null,
    var plz: String? = null,
    var ort: String? = null
)
