/*
 * Holds one remote config entry as nullable key, value and type strings.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class RemoteConfigDTO(
        var key: String? = null,
        var value: String? = null,
        var type: String? = null
)
