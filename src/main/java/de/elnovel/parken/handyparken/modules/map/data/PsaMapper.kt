/*
 * Maps automaten DTOs to ParkscheinAutomat models and hands the nested mandant and standort to
 * their own mappers.
 */
package de.elnovel.parken.handyparken.modules.map.data

import de.elnovel.parken.handyparken.modules.map.model.ParkscheinAutomat
import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO

class PsaMapper(private val mandantMapper: MandantMapper, val standortMapper: StandortMapper) {
    fun map(psaDTOs: List<PsaDTO?>?): List<ParkscheinAutomat> {
        // A null list produces an empty list, and null entries are skipped, so a list holding a,
        // null and b maps to two models.
        if (psaDTOs == null) return ArrayList()
        val parkscheinAutomaten = ArrayList<ParkscheinAutomat>()

        psaDTOs.forEach {
            val psa = map(it)
            if(psa != null) parkscheinAutomaten.add(psa)
        }
        return parkscheinAutomaten
    }

    fun map(psaDTO: PsaDTO?): ParkscheinAutomat? {
        if(psaDTO == null) return null
        // mandant may stay null, but standort must map to a non-null value; a null standort DTO
        // makes the !! throw.
        return ParkscheinAutomat(id = psaDTO.id,
            mandant = mandantMapper.map(psaDTO.mandant),
            standort = standortMapper.map(psaDTO.standort)!!,
            tarif = psaDTO.tarif,
            etarif = psaDTO.etarif
        )
    }
}
