/*
 * Holds one key, value and type triple, all nullable strings.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class RemoteConfigDTO(
        var key: String? = null,
        var value: String? = null,
        var type: String? = null
)
