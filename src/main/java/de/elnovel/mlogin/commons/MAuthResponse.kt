package de.elnovel.mlogin.commons

import android.content.Intent
import android.net.Uri

/**
 * This custom class holds the important parameters of the OAuth2 response URL extracted for further usage.
 * @property authCode Authorization code
 * @property redirectUri Path of the redirect URI
 * @property state Response state parameter
 */
class MAuthResponse internal constructor(val authCode: String, private val redirectUri: String,
                                         val state: String, val codeVerifier: String) {
    /**
     * fromIntent reads these four extras back with the same keys.
     */
    fun toIntent() = Intent().apply {
        putExtra(KEY_AUTH_CODE, authCode)
        putExtra(KEY_REDIRECT_URI, redirectUri)
        putExtra(KEY_STATE, state)
        putExtra(KEY_CODE_VERIFIER, codeVerifier)
    }

    internal companion object {
        /**
         * fromUri needs code, state and a path in the URI; if any of them is missing, the !!
         * throws.
         */
        private const val PARAM_AUTH_CODE = "code"
        private const val PARAM_STATE = "state"

        private const val KEY_AUTH_CODE = "KEY_AUTH_CODE"
        private const val KEY_REDIRECT_URI = "KEY_REDIRECT_URI"
        private const val KEY_STATE = "KEY_STATE"
        /**
         * Both toIntent and fromIntent use this key, so they stay in step whatever its value.
         */
        private const val KEY_CODE_VERIFIER = "KEY_CODE_CHALLENGE"

        /**
         * Creates a new instance of [MAuthResponse] from Android intent.
         */
        fun fromIntent(intent: Intent) = MAuthResponse(
                intent.getStringExtra(KEY_AUTH_CODE),
                intent.getStringExtra(KEY_REDIRECT_URI),
                intent.getStringExtra(KEY_STATE),
                intent.getStringExtra(KEY_CODE_VERIFIER)
        )

        /**
         * Creates a new instance of [MAuthResponse] from Uri.
         */
        fun fromUri(uri: Uri, codeVerifier: String) = MAuthResponse(
                uri.getQueryParameter(PARAM_AUTH_CODE)!!,
                uri.path!!,
                uri.getQueryParameter(PARAM_STATE)!!,
                codeVerifier
        )
    }
}
