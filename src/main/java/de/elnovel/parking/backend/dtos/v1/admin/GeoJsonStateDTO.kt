/*
 * Holds one import state: error text and flag, activation and import times, an md5 string, and
 * psas and parkseiten counts.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import java.util.Date

class GeoJsonStateDTO(

        var errors: String? = null,
        var activation: Date? = null,
        var withErrors: Boolean? = null,
        var md5: String? = null,
        var imported: Date? = null,
        var psas: Int? = null,
        var parkseiten: Int? = null
)
