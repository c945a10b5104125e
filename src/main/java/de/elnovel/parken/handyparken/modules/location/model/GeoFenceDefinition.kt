/*
 * Mutable holder for a circular geofence's center, radius and request id, all nullable.
 */
package de.elnovel.parken.handyparken.modules.location.model

data class GeoFenceDefinition(var latitude: Double? = null, var longitude: Double? = null, var radius: Float? = null, var requestId: String? = null)
