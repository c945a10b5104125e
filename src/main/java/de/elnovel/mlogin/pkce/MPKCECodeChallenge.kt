package de.elnovel.mlogin.pkce

/**
 * This class holds all the information that was generated in [MPKCE.makeCodeChallenge].
 *
 * @property verifier Code verifier generated
 * @property challenge Code challenge generated from the verifier
 * @property challengeMethod Method used to generate the challenge code
 */
data class MPKCECodeChallenge(
    val verifier: String,
    val challenge: String,
    val challengeMethod: String,
)
