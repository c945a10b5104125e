/*
 * Wraps a batch of items; NotNull rejects a missing list, Valid checks every item, and an empty
 * list still passes.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

import javax.validation.Valid
import javax.validation.constraints.NotNull

class TarifCalcRequest(
    @field:Valid
    @field:NotNull
    var requests: List<TarifCalcRequestItem>? = null
)
