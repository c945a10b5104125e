/*
 * Converts backend location DTOs, both regular ones and search results, into Standort models using
 * the same field mapping. A missing house number becomes an empty string, and every other field is
 * copied unchanged.
 */
package de.elnovel.parken.handyparken.modules.map.data

import de.elnovel.parken.handyparken.modules.map.model.Standort
import de.elnovel.parking.backend.dtos.v2.geo.SearchStandort
import de.elnovel.parking.backend.dtos.v2.psa.StandortDTO

class StandortMapper {
    fun map(dtos: List<StandortDTO>): List<Standort> {
        val standorte = ArrayList<Standort>()
        dtos.forEach {
            val standort = map(it)
            if(standort != null) standorte.add(standort)
        }
        return standorte;
    }
    /**
     * Applies the same per-element mapping as map(List) but to search results, which use a
     * different DTO type.
     */
    fun mapSearchStandort(dtos: List<SearchStandort>): List<Standort> {
        val standorte = ArrayList<Standort>()
        dtos.forEach {
            val standort = map(it)
            if(standort != null) standorte.add(standort)
        }
        return standorte;
    }
    /**
     * A null DTO maps to null; otherwise every field is copied, and only hausnummer gets a
     * fallback value.
     */
    fun map(dto: StandortDTO?): Standort?
            = if(dto == null) null else Standort(dto.lat, dto.lng, dto.strasse, dto.hausnummer?:"", dto.plz, dto.ort)

    fun map(dto: SearchStandort): Standort?
            = Standort(dto.lat, dto.lng, dto.strasse, dto.hausnummer?:"", dto.plz, dto.ort)
}
