/*
 * Converts a nullable StandortDTO into a GeoLocation and returns null for null input. An address
 * is attached only when street or city is present, with missing parts filled as empty strings.
 */
package de.elnovel.parken.handyparken.modules.location.data

import de.elnovel.parken.handyparken.modules.account.model.Address
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parking.backend.dtos.v2.psa.StandortDTO

class GeoLocationMapper {
    fun map(dto: StandortDTO?): GeoLocation? {
        if (dto == null)
            return null

        return GeoLocation(
            latitude = dto.lat,
            longitude = dto.lng,
            address = if (dto.strasse != null || dto.ort != null)
                Address(
                    street = dto.strasse ?: "",
                    number = dto.hausnummer ?: "",
                    city = dto.ort ?: ""
                )
            else
                null
        )
    }
}
