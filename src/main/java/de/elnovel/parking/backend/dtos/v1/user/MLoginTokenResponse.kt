/*
 * Returns an access token; the deprecated session field raises warnings in Kotlin callers.
 */
package de.elnovel.parking.backend.dtos.v1.user

class MLoginTokenResponse (
        @Deprecated("")
        var session: String? = null,
        var accessToken: String? = null
)
