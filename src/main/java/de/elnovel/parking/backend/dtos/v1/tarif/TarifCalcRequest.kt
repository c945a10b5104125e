/*
 * Batch of tariff calculation items; the list must be non-null, and @Valid cascades validation to
 * each item.
 */
package de.elnovel.parking.backend.dtos.v1.tarif

import javax.validation.Valid
import javax.validation.constraints.NotNull

class TarifCalcRequest (
    @field:Valid
    @field:NotNull
    var requests: List<TarifCalcRequestItem>? = null
)
