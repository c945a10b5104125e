package de.elnovel.parking.backend.dtos.v1.tarif

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

import javax.validation.constraints.Size

/**
 * Datenobjekt um über eine ID einen Tarif zu empfangen
 * @property tarifID ID des gesuchten Tarifs
 */
class TarifIdDTO(
    @Mandatory
    @field:Size(message = "Der Tarif Bezeichter muss mindestens ein Zeichen haben", min = 1) var tarifID: String? = null
)
