package de.elnovel.parking.backend.dtos.v2.geo

/**
 * SearchStandort DTO
 */
class SearchStandort (
        var lat: Double = 0.0,
        var lng: Double = 0.0,
        var strasse: String? = null,
        var hausnummer: String? = null,
        var plz: String? = null,
        var ort: String? = null,
)
