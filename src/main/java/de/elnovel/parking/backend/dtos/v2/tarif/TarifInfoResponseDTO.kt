/*
 * Returns tariff info as an id string with short and long texts.
 */
package de.elnovel.parking.backend.dtos.v2.tarif

class TarifInfoResponseDTO(
    var tarifID: String? = null,
    var shortInfo: String? = null,
    var longInfo: String? = null
)
