/*
 * Wraps one v2 TarifDTO in a required non-null field with no default.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v2.tarif.TarifDTO

class GetTarifResponse(
        var tarif: TarifDTO
)
