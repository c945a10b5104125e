/*
 * Describes one node: its identifier, active, last-update and pulse times, its psas and parkseiten
 * counts, and its active md5 string.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import java.util.Date

class NodeStateDTO (

        var identifier: String? = null,
        var active: Date? = null,
        var activeLastUpdated: Date? = null,
        var pulse: Date? = null,
        var psas: Int? = null,
        var parkseiten: Int? = null,
        var activeMd5: String? = null
)
