package de.elnovel.parking.backend.dtos.v2.geo

import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO

/**
 * ParkseiteDTO DTO
 */
class ParkseiteDTO (
        var id: Long = 0,
        var parkscheinAutomaten: List<PsaDTO>? = null,
        var geojson: String? = null,
)
