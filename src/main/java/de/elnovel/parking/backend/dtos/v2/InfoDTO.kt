/*
 * Carries the version, build, source-control and environment details of the running service, plus
 * a string map of remote settings.
 */
package de.elnovel.parking.backend.dtos.v2

class InfoDTO {
    var currentApiVersion: String? = null
    var version: String? = null
    var buildtime: String? = null
    var gitBranch: String? = null
    var gitCommit: String? = null
    var environment: String? = null
    var minApiVersion: String? = null
    /**
     * Non-nullable, so it reads 0 unless it is set.
     */
    var forceUpdateInDays: Int = 0
    var remoteConfig: Map<String, String>? = null
}
