/*
 * Tags which kind of GeoJSON geometry a GeometricShape carries.
 */
package de.elnovel.parken.handyparken.modules.map.data

enum class Shape {
    POLYLINE,
    POLYGON
}
