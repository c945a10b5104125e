package de.elnovel.parking.backend.dtos.v1.user

/**
 * Every property is optional; the AGB flags read false unless set.
 */
class LoginResponse(

    var session: String? = null,

    /** Optional. E-Mail, gesetzt bei Login mit E-Mail als Benutzer-Name. */
    var userEmailAsUserName: String? = null,

    /** Optionale Information, ob AGBs vom Benutzer bestätigt wurden (Handyparken) */
    var handyparkenAgbsConfirmed: Boolean = false,

    /** Optionale Information, ob AGBs vom Benutzer bestätigt wurden (Zahlmethode) */
    var paymentAgbsConfirmed: Boolean = false

)
