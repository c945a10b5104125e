package de.elnovel.mlogin.pkce

/**
 * Interface to generate codes required for the oauth PKCE (Proof Key for Code Exchange).
 */
interface MPKCE {

    companion object {
        const val CODE_VERIFIER_MIN_LENGTH = 43 // Minimum length of the codeVerifier
        const val CODE_VERIFIER_MAX_LENGTH = 128 // Maximum length of the codeVerifier

        /**
         * Base64url without padding turns 32 bytes into 43 chars and 96 bytes into 128 chars,
         * matching the length bounds.
         */
        const val CODE_VERIFIER_MIN_ENTROPY = 32 // Minimum number of random bytes used to generate the code verifier
        const val CODE_VERIFIER_MAX_ENTROPY = 96 // Maximum number of random bytes used to generate the code verifier
    }

    fun makeCodeChallenge(): MPKCECodeChallenge
}
