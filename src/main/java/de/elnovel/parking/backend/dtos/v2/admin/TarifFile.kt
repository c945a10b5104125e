/*
 * Groups a list of TarifDTO entries under a tarifFileVersion string.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import de.elnovel.parking.backend.dtos.v2.tarif.TarifDTO

class TarifFile(
        var tarifFileVersion: String? = null,
        var tarifs: List<TarifDTO>? = null
)
