/*
 * Draws parking-ticket-machine markers and one selected parking side on a Google map, keeping
 * every added marker, polyline and polygon in lists so a later call can remove them.
 * renderParkscheinAutomaten replaces the whole set of machine markers. renderParkseite clears the
 * previous selection, adds a highlighted marker for the chosen machine and then draws the side's
 * GeoJSON, which GeoJsonConverter classifies as a polyline or polygon shape and parses into
 * coordinate lists. The clear methods remove the map objects before emptying the lists, so nothing
 * stays on the map untracked.
 */
package de.elnovel.parken.handyparken.modules.map.ui.map.renderer

import android.content.Context

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.modules.map.data.GeoJsonConverter
import de.elnovel.parken.handyparken.modules.map.data.Shape
import de.elnovel.parken.handyparken.modules.map.model.MandantName
import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat
import de.elnovel.parken.handyparken.modules.map.model.Parkseite

import timber.log.Timber

class ParkingSiteRenderer(
    private val context: Context,
    private val gmap: GoogleMap,
    private var geoJsonConverter: GeoJsonConverter
) {

    // keep references to layers to be able to remove them later
    private val polylines: MutableList<Polyline> = mutableListOf()
    private val polygons: MutableList<Polygon> = mutableListOf()
    private val markers: MutableList<Marker> = mutableListOf()

    /**
     * Highlighted marker of the machine passed to renderParkseite; it is kept apart from markers,
     * so clearPsas leaves it alone and clearParkseite removes it.
     */
    private var markerCurrentPsa: Marker? = null

    private fun clearPsas() {
        // Each marker is removed from the map first, because clearing the list alone would leave
        // the markers drawn with no reference left to remove them.
        markers.forEach {
            it.remove()
        }
        markers.clear()
    }

    fun clearAll() {
        clearPsas()
        clearParkseite()
    }

    fun clearParkseite() {
        clearPolylines()
        clearPolygons()
        markerCurrentPsa?.remove()
        markerCurrentPsa = null
    }

    fun clearPolygons() {
        polygons.forEach { it.remove() }
        polygons.clear()
    }

    fun clearPolylines() {
        polylines.forEach { it.remove() }
        polylines.clear()
    }

    fun renderParkscheinAutomaten(parkscheinAutomaten: List<ParkscheinAutomat>) {
        clearPsas()
        parkscheinAutomaten.forEach {
            // A mandant name containing the PR shorthand gives the PR icon; a name without it, or
            // a null name (the safe call yields null, not true), falls to the LHM icon. A null
            // mandant or standort throws a NullPointerException.
            val drawable = when (it.mandant!!.name?.contains(MandantName.PR.shorthand)) {
                true -> {
                    R.drawable.ic_marker_psa_pr
                }
                else -> R.drawable.ic_marker_psa_lhm
            }

            markers.add(
                gmap.addMarker(
                    MarkerOptions().position(LatLng(it.standort!!.lat, it.standort!!.lng))
                        .icon(BitmapDescriptorFactory.fromResource(drawable))
                )
            )
        }
    }

    fun renderParkseite(parkseite: Parkseite, parkscheinAutomat: ParkscheinAutomat) {
        clearParkseite()

        // Without a location no highlighted marker is drawn, but the shape below is still
        // rendered.
        if (parkscheinAutomat.standort != null) {
            val drawable = when (parkscheinAutomat.mandant!!.name?.contains(MandantName.PR.shorthand)) {
                true -> R.drawable.ic_marker_psa_pr_active
                else -> R.drawable.ic_marker_psa_lhm_active
            }

            markerCurrentPsa = gmap.addMarker(
                MarkerOptions()
                    .position(LatLng(parkscheinAutomat.standort!!.lat, parkscheinAutomat.standort!!.lng))
                    .icon(BitmapDescriptorFactory.fromResource(drawable))
            )
        }

        // geoJson must be non-null, otherwise this throws after the marker has already been added.
        renderParkseitenShape(parkseite.geoJson!!)
    }

    private fun renderParkseitenShape(geoJson: String) {
        val geometricShape = geoJsonConverter.determineShape(geoJson)
        // Any other shape draws nothing.
        when (geometricShape.shape) {
            Shape.POLYLINE -> renderParkseitenPolyline(geometricShape.geometry)
            Shape.POLYGON -> renderParkseitenPolygon(geometricShape.geometry)
            else -> {
            }
        }
    }

    private fun renderParkseitenPolyline(geometry: Any) {
        // A RuntimeException while parsing is logged and ends the call, so nothing of that shape
        // is added.
        val lines = try {
            geoJsonConverter.parseMultiLine(geometry)
        } catch (e: RuntimeException) {
            Timber.w(e, "error parsing geoJSON (multiline)")
            return
        }
        for (line in lines) {
            val lineoptions = PolylineOptions()
            lineoptions.width(10f)
            lineoptions.color(ContextCompat.getColor(context, R.color.blau2))
            for (location in line) {
                lineoptions.add(LatLng(location.latitude, location.longitude))
            }
            // Each inner line becomes its own 10-pixel-wide polyline, stored for clearPolylines.
            polylines.add(gmap.addPolyline(lineoptions))
        }
    }

    fun renderParkseitenPolygon(geometry: Any) {
        val multiPolygon = try {
            geoJsonConverter.parseMultiPolygon(geometry)
        } catch (e: RuntimeException) {
            Timber.w(e, "error parsing geoJSON (multipolygon)")
            return
        }
        for (polygon in multiPolygon) {
            val polygonOptions = PolygonOptions()
            polygonOptions.strokeWidth(10f)
            polygonOptions.strokeColor(ContextCompat.getColor(context, R.color.blau2))
            // The points of every coordinate list in a polygon are appended in order to one
            // outline, so each polygon yields a single map polygon.
            for (coordinates in polygon) {
                for (location in coordinates) {
                    polygonOptions.add(LatLng(location.latitude, location.longitude))
                }
            }
            polygons.add(gmap.addPolygon(polygonOptions))
        }
    }
}
