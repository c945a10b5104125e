/*
 * Wraps a nullable list of PriceDTO entries from the v1 tarif package.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.tarif.PriceDTO

class GetPriceResponse(
        var prices: List<PriceDTO>? = null
)
