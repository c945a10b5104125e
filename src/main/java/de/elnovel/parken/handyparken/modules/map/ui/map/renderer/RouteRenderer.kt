/*
 * Draws one route as a dotted, geodesic polyline and replaces any route drawn by an earlier render
 * call; an empty route only removes the old line.
 */
package de.elnovel.parken.handyparken.modules.map.ui.map.renderer

import android.content.Context

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.modules.findmycar.model.FindMyCarRoute

class RouteRenderer(
    private val context: Context,
    private val googleMap: GoogleMap
) {

    private var polyline: Polyline? = null

    fun render(route: FindMyCarRoute) {
        // The previous line is removed before the emptiness check, so an empty route leaves the
        // map with no route drawn.
        polyline?.remove()
        if (route.points.isEmpty()) {
            return
        }
        val polylineOptions = PolylineOptions()
        polylineOptions.addAll(route.points)
        polylineOptions.color(ContextCompat.getColor(context, R.color.blau2))
        polylineOptions.width(15f)
        polylineOptions.geodesic(true)

        // draw a dotted line
        val dot = Dot()
        val gap = Gap(5f)
        // The pattern repeats one dot and then a 5-pixel gap along the whole line.
        val patternList = listOf(dot, gap)
        polylineOptions.pattern(patternList)

        polyline = googleMap.addPolyline(polylineOptions)
    }
}
