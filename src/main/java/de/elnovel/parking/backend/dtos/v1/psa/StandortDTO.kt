/*
 * Location with lat/lng defaulting to 0.0, plus nullable address fields.
 */
package de.elnovel.parking.backend.dtos.v1.psa

class StandortDTO(
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var strasse: String? = null,
    var hausnummer: String? = null,
    var plz: String? = null,
    var ort: String? = null
)
