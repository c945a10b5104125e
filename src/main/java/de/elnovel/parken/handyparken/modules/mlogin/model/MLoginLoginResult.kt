/*
 * Holds the authorization code and code verifier, the two inputs that MLoginAPIGateway.login
 * takes.
 */
package de.elnovel.parken.handyparken.modules.mlogin.model

data class MLoginLoginResult(
    val authCode: String,
    val codeVerifier: String
)
