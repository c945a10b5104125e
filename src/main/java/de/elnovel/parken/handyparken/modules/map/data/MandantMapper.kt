/*
 * Converts a backend MandantDTO into a Mandant and passes null through as null.
 */
package de.elnovel.parken.handyparken.modules.map.data

import de.elnovel.parken.handyparken.modules.map.model.Mandant
import de.elnovel.parking.backend.dtos.v2.psa.MandantDTO

class MandantMapper {
    /**
     * required must be non-null whenever a DTO is present, because the !! throws otherwise.
     */
    fun map(mandantDTO: MandantDTO?): Mandant?
            = if(mandantDTO != null) Mandant(mandantDTO.name, mandantDTO.longName, mandantDTO.required!!) else null
}
