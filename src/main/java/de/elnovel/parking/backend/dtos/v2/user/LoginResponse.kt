/*
 * Carries a session, an email used as user name and two confirmation flags.
 */
package de.elnovel.parking.backend.dtos.v2.user

class LoginResponse(
        var session: String? = null,
        var userEmailAsUserName: String? = null,
        var handyparkenAgbsConfirmed: Boolean = false,
        var paymentAgbsConfirmed: Boolean = false
)
