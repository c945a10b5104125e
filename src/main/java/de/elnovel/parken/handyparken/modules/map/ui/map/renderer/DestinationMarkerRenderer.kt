/*
 * Shows one car pin for a destination on a GoogleMap and replaces any pin left by an earlier call.
 */
package de.elnovel.parken.handyparken.modules.map.ui.map.renderer

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.helper.DrawableHelper
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

class DestinationMarkerRenderer(private val context: Context, private val googleMap: GoogleMap) {

    private var marker: Marker? = null

    fun render(destination: GeoLocation) {
        // Removing the old marker first keeps at most one destination pin on the map.
        marker?.remove()

        val pinBitmap = DrawableHelper.bitmapFromDrawable(context, R.drawable.ic_marker_car)

        // Anchor (0.5, 1.0) puts the bottom centre of the icon on the coordinate, so the pin's tip
        // marks the destination.
        marker = googleMap.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(pinBitmap))
                .position(LatLng(destination.latitude, destination.longitude))
                .anchor(0.5F, 1.0F)
        )
    }
}
