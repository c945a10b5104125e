/*
 * Turns a GeoJSON Feature string into map geometry. determineShape reads the Feature through the
 * shared object mapper and tags its geometry as POLYLINE or POLYGON. The caller then passes the
 * tagged geometry to parseMultiLine or parseMultiPolygon, which turn it into nested GeoLocation
 * lists. The parse methods accept Any, so the caller must pass the geometry that matches the
 * shape, because a mismatched type produces an empty list rather than an error. An unsupported
 * geometry type, and any exception thrown while converting coordinates, is logged through Timber
 * and reaches the caller as a RuntimeException.
 */
package de.elnovel.parken.handyparken.modules.map.data

import de.elnovel.parken.handyparken.main.http.JsonObjectMapper
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation

import org.geojson.Feature
import org.geojson.MultiLineString
import org.geojson.MultiPolygon

import timber.log.Timber

class GeoJsonConverter {

    fun determineShape(geoJSON: String): GeometricShape {
        val feature = JsonObjectMapper.getObjectMapper().readValue(geoJSON, Feature::class.java)
        val geometry = feature.geometry
        // Only MultiLineString and MultiPolygon are accepted; a single LineString or Polygon, a
        // Point, or a Feature whose geometry is null all fall into the else branch.
        return when (geometry) {
            is MultiLineString -> GeometricShape(Shape.POLYLINE, geometry)
            is MultiPolygon -> GeometricShape(Shape.POLYGON, geometry)
            else -> {
                Timber.w("error determining geoJSON geometry type")
                throw RuntimeException("error determining geoJSON geometry type")
            }
        }
    }

    fun parseMultiLine(geometry: Any): List<List<GeoLocation>> {
        try {
            val multiline = ArrayList<List<GeoLocation>>()
            // Safe cast: anything that is not a MultiLineString, including null, leaves multiline
            // empty and returns an empty list instead of throwing.
            val multiLineGeometry = geometry as? MultiLineString

            if (multiLineGeometry != null) {
                multiLineGeometry.coordinates.forEach { points ->
                    val line = ArrayList<GeoLocation>()
                    // GeoJSON stores each position longitude first, so reading the named latitude
                    // and longitude accessors keeps the values from being swapped.
                    points.forEach { coord ->
                        line.add(GeoLocation(coord.latitude, coord.longitude))
                    }
                    multiline.add(line)
                }
            }
            return multiline

        } catch (e: Exception) {
            Timber.e(e, "error parsing geoJSON multiline")
            // The original exception is kept as the cause, so the log and the rethrown error both
            // show what failed.
            throw RuntimeException("error parsing geoJSON multiline", e)
        }

    }

    fun parseMultiPolygon(geometry: Any): List<List<List<GeoLocation>>> {
        try {
            val multipolygon = ArrayList<List<List<GeoLocation>>>()
            val multiPolygonGeometry = geometry as? MultiPolygon

            if (multiPolygonGeometry != null) {
                // Nesting is polygon, then rings, then points; per GeoJSON the first ring of each
                // polygon is its outer boundary and any later rings are holes, and this loop keeps
                // that order.
                multiPolygonGeometry.coordinates.forEach { polygons ->
                    val polygonList = ArrayList<List<GeoLocation>>()
                    polygons.forEach { points ->
                        val ring = ArrayList<GeoLocation>()
                        points.forEach { coord ->
                            ring.add(GeoLocation(coord.latitude, coord.longitude))
                        }
                        polygonList.add(ring)
                    }
                    multipolygon.add(polygonList)
                }
            }
            return multipolygon

        } catch (e: Exception) {
            Timber.e(e, "error parsing geoJSON multipolygon")
            throw RuntimeException("error parsing geoJSON multipolygon", e)
        }

    }
}
