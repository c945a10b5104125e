package de.elnovel.mlogin.pkce

import android.util.Base64

/**
 * Interface that defines a token generator.
 */
interface MPKCECodeVerifier {
    fun makeCodeVerifier(): String
    fun makeCodeChallenge(codeVerifier: String): String

    /**
     * Just a helper function to do the same base64 encoding in almost all implementations.
     */
    fun encodeToBase64(data: ByteArray): String {
        // URL-safe alphabet, no '=' padding and no line breaks, so the result can be placed in a
        // URL as is.
        return String(Base64.encode(data, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
    }
}
