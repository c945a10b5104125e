/*
 * Wraps one PriceDTO as a request body; the price is mandatory and validated recursively through
 * @field:Valid.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v1.tarif.PriceDTO
import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

import javax.validation.Valid

class SavePriceRequest(@Mandatory @field:Valid var price: PriceDTO? = null)
