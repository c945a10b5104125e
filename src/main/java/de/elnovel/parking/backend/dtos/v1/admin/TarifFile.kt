/*
 * Groups a list of v1 TarifDTOs under a single file version string.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.tarif.TarifDTO

class TarifFile(
    var tarifFileVersion: String? = null,
    var tarifs: List<TarifDTO>? = null
)
