/*
 * Builds a Parkseite from its DTO, copying the id and the GeoJSON text and converting the nested
 * automaten DTOs through PsaMapper.
 */
package de.elnovel.parken.handyparken.modules.map.data

import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat
import de.elnovel.parken.handyparken.modules.map.model.Parkseite
import de.elnovel.parking.backend.dtos.v2.geo.ParkseiteDTO

class ParkseitenMapper(private val psaMapper: PsaMapper) {
    fun map(parkseiteDto: ParkseiteDTO?) : Parkseite {
        val parkscheinAutomaten = ArrayList<ParkscheinAutomat>()

        // A null DTO is rejected with a NullPointerException instead of being mapped to null,
        // unlike PsaMapper and MandantMapper.
        if (parkseiteDto == null) throw NullPointerException()
        // A null parkscheinAutomaten list leaves parkscheinAutomaten empty instead of failing.
        if (parkseiteDto.parkscheinAutomaten != null) {
            // PsaMapper skips null entries, so the resulting list can be shorter than the DTO
            // list.
            parkscheinAutomaten.addAll(psaMapper.map(parkseiteDto.parkscheinAutomaten))
        }

        return Parkseite(id = parkseiteDto.id, parkscheinAutomaten = parkscheinAutomaten, geoJson = parkseiteDto.geojson)
    }

}
