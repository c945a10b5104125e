/*
 * Mutable location record of coordinates and optional address parts, convertible to a GeoLocation
 * or a short street-and-house-number label.
 */
package de.elnovel.parken.handyparken.modules.map.model

import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

data class Standort(
        var lat : Double = 0.0,
        var lng : Double = 0.0,
        var strasse: String? = null,
        var hausnummer: String? = null,
        var plz: String? = null,
        var ort: String? = null) {

    fun toGeoLocation() : GeoLocation = GeoLocation(latitude = lat, longitude = lng)

    /**
     * Null parts become empty strings and trim removes the spare space, so both null yields an
     * empty label.
     */
    fun toShortString() : String = "${strasse ?: ""} ${hausnummer ?: ""}".trim()

}
