/*
 * Pairs a Shape tag with the untyped geometry it describes.
 */
package de.elnovel.parken.handyparken.modules.map.data

data class GeometricShape(val shape: Shape, val geometry: Any)
