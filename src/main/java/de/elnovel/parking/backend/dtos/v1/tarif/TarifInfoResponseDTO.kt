package de.elnovel.parking.backend.dtos.v1.tarif

/**
 * Informationen über den Tarif
 * @param tarifID die Id des Tarifs
 * @param shortInfo die Kurzinfo des Tarifs
 * @param longInfo die Langinfo des Tarifs
 */
class TarifInfoResponseDTO(
        var tarifID: String? = null,
        var shortInfo: String? = null,
        var longInfo: String? = null)
