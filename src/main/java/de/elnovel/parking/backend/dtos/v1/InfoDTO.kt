/*
 * Mutable holder for server info: API version bounds, build and git details, environment, a
 * forced-update day count defaulting to 0, and a remote config map.
 */
package de.elnovel.parking.backend.dtos.v1

class InfoDTO {
    var currentApiVersion: String? = null
    var minApiVersion: String? = null
    var buildtime: String? = null
    var version: String? = null
    var gitCommit: String? = null
    var gitBranch: String? = null
    var environment: String? = null
    var forceUpdateInDays: Int = 0
    var remoteConfig: Map<String, String>? = null
}
