/*
 * Holds a map coordinate with optional zoom, accuracy and address, plus helpers for a sentinel
 * location, validity and conversion.
 */
package de.elnovel.parken.handyparken.modules.location.model

import com.google.android.gms.maps.model.LatLng
import de.elnovel.parken.handyparken.modules.account.model.Address

data class GeoLocation(
    val latitude: Double,
    val longitude: Double,
    val zoom: Float? = null,
    val accuracy: Float? = null,
    val address: Address? = null,
    val isPreferredLocation: Boolean = false
) {
    companion object {
        const val INITIAL_ZOOM = 10.0f
        fun createCentralStationBayerStreet() = GeoLocation(
            48.139324,
            11.560872
        )

        fun createInvalidLocation() = GeoLocation(-1.0, -1.0)
    }

    fun hasHighAccuracy(): Boolean {
        // A missing accuracy counts as high, so 70f passes and 70.5f does not.
        return accuracy == null || accuracy <= 70f
    }

    /**
     * Treats both the -1,-1 point from createInvalidLocation and 0,0 as invalid.
     */
    fun isInvalid(): Boolean {
        return (latitude == -1.0 && longitude == -1.0) || (latitude == 0.0 && longitude == 0.0)
    }

    fun latLngGms() = LatLng(latitude, longitude)

    /**
     * The key uses coordinates only, so equal positions with different zoom or address get the
     * same id.
     */
    fun locationId() = "${latitude}_$longitude"
}
