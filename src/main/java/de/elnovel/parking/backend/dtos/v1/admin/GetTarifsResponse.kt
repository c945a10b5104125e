/*
 * Lists v2 TarifDTO entries beside a map from Long keys to description strings.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v2.tarif.TarifDTO

class GetTarifsResponse(
        var tarifs: List<TarifDTO>? = null,
        var descriptions: Map<Long, String>? = null
)
