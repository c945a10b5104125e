package de.elnovel.mlogin.pkce

import de.elnovel.mlogin.rand.MRandomGenerator

/**
 * Implementation of [MPKCE] with the necessary components to generate
 * the correct codes required for the login process.
 */
internal class MPKCEImpl(randomGenerator: MRandomGenerator) : MPKCE {
    /**
     * Only the S256 method is produced.
     */
    private val sha256CodeVerifier = MPKCESHA256CodeVerifier(
        MPKCE.CODE_VERIFIER_MIN_ENTROPY,
        MPKCE.CODE_VERIFIER_MAX_ENTROPY,
        randomGenerator,
    )

    private fun makeSHA256CodeChallenge(): MPKCECodeChallenge {
        // The challenge is derived from this verifier string, so the verifier must be kept to
        // complete the code exchange.
        val codeVerifier = sha256CodeVerifier.makeCodeVerifier()
        val codeChallenge = sha256CodeVerifier.makeCodeChallenge(codeVerifier)
        val codeChallengeMethod = sha256CodeVerifier.method
        return MPKCECodeChallenge(codeVerifier, codeChallenge, codeChallengeMethod)
    }

    override fun makeCodeChallenge(): MPKCECodeChallenge {
        return makeSHA256CodeChallenge()
    }
}
