package de.elnovel.parking.backend.dtos.v2.geo

/**
 * GeoFence request DTO
 */
class GeoFenceRequest(
        var geofenceID: String? = null,
        var parkscheinUUID: String? = null,

        )
