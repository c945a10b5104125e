/*
 * Wraps a TarifDTO from the v2 package, not v1, marked mandatory and cascaded into validation.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v2.tarif.TarifDTO
import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

import javax.validation.Valid

class SaveTarifRequest(@Mandatory @field:Valid var tarif: TarifDTO? = null)
