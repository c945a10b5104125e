/*
 * Carries an access token and a deprecated session field, both nullable.
 */
package de.elnovel.parking.backend.dtos.v2.user

class MLoginTokenResponse(
        @Deprecated("Session[data] is no longer used") var session: String? = null,
        var accessToken: String? = null
)
