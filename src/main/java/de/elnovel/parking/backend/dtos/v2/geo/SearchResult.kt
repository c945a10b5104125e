package de.elnovel.parking.backend.dtos.v2.geo

/**
 * SearchResult DTO
 */
class SearchResult (
        var result: List<SearchStandort>? = null,
)
