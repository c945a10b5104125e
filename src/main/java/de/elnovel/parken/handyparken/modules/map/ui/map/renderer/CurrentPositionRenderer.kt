/*
 * Draws the device position on a GoogleMap as an icon marker centred on the point, plus a
 * translucent circle whose radius is the fix accuracy. It remembers the marker, the circle and the
 * last drawn LatLng, so a repeat call with identical coordinates returns early.
 * removeLocationMarker drops all three, so the next update draws again.
 */
package de.elnovel.parken.handyparken.modules.map.ui.map.renderer

import android.content.Context
import android.graphics.Color

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.helper.DrawableHelper
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

class CurrentPositionRenderer(private val context: Context, private val map: GoogleMap) {

    private var currentLocation: Marker? = null
    private var currentLocationAccuracy: Circle? = null
    private var lastLocationPainted: LatLng? = null

    fun mapUpdateCurrentPositionMarker(location: GeoLocation?) {
        // A null location leaves whatever is already drawn in place.
        if (location == null) {
            return
        }
        val lng = LatLng(location.latitude, location.longitude)
        // LatLng equality compares coordinates, so a fix that changes only its accuracy is not
        // redrawn.
        if (lastLocationPainted != null && lastLocationPainted == lng) {
            return
        }
        // Clears the previous marker and circle before the new ones are added.
        removeLocationMarker()
        if (currentLocation == null) {
            val pinBitmap = DrawableHelper.bitmapFromDrawable(context, R.drawable.ic_current_location)
            // Anchor (0.5, 0.5) puts the icon's centre on the coordinate.
            currentLocation = map.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(pinBitmap))
                    .position(lng)
                    .anchor(0.5F, 0.5F)
            )
        } else {
            currentLocation?.setPosition(lng)
        }
        // The location must carry an accuracy here. GoogleMap circle radii are in metres, so an
        // accuracy of 25 draws a circle 25 m across each way from the point.
        location.accuracy!!.let {
            currentLocationAccuracy = map.addCircle(
                CircleOptions()
                    .center(lng)
                    .radius(it.toDouble())
                    .strokeColor(Color.argb(255, 0, 153, 255))
                    .fillColor(Color.argb(120, 159, 181, 255))
                    .strokeWidth(2.0F)
            )
        }
        lastLocationPainted = lng
    }

    fun removeLocationMarker() {
        currentLocation?.also {
            it.remove()
            currentLocation = null
        }
        currentLocationAccuracy?.also {
            it.remove()
            currentLocationAccuracy = null
        }
        // Resetting this keeps the next call with the same coordinates from being skipped.
        lastLocationPainted = null
    }
}
