package de.elnovel.parking.backend.dtos.v2.geo

/**
 * ParkseitenResponse DTO
 */
class ParkseitenResponse (
        var parkseiten: List<ParkseiteDTO>? = null,
)
