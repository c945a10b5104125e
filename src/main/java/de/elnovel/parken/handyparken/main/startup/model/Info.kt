package de.elnovel.parken.handyparken.main.startup.model

/**
 * This object holds important informations regarding the app version running on the device,
 * the maximum versions supported by the API and the forceUpgrade date together with other
 * metadata used to run the app
 */
data class Info(
        var minApiVersion: String? = null,
        var currentApiVersion: String? = null,
        var version: String? = null,
        var gitCommit: String? = null,
        var gitBranch: String? = null,
        var buildtime: String? = null,
        var environment: String? = null,
        var forceUpdateInDays: Int? = null

)
