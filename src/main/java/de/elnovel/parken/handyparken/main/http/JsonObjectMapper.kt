package de.elnovel.parken.handyparken.main.http

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * The one mapper for backend bodies, error bodies, GeoJSON and stored geofences. Dates travel as
 * epoch milliseconds, and properties the app doesn't know are skipped.
 */
object JsonObjectMapper {

    private val objectMapper: ObjectMapper =
        ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    @JvmStatic
    fun getObjectMapper(): ObjectMapper = objectMapper
}
