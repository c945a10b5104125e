package de.elnovel.mlogin.commons

import android.content.Intent
import android.net.Uri

/**
 * Small class for usual authorization exceptions.
 * @property errType Exception type
 * @property errorDescription No description if null.
 * @property errorUri Optional error URI. May be null.
 */
class MAuthException private constructor(val errType: Type, val errorDescription: String? = null,
                                         private val errorUri: String? = null) {
    /**
     * The extra keys equal the OAuth2 parameter names. errType is stored as a serializable enum
     * for fromIntent to read back.
     */
    fun toIntent() = Intent().apply {
        putExtra(KEY_TYPE, errType)
        putExtra(KEY_ERROR_DESCRIPTION, errorDescription)
        putExtra(KEY_ERROR_URI, errorUri)
    }

    /**
     * Null parts become empty. For example, ACCESS_DENIED with no description and no URI gives
     * "ACCESS_DENIED" followed by two spaces.
     */
    override fun toString() = "$errType ${errorDescription ?: ""} ${errorUri ?: ""}"

    /**
     * More detailed exception type, based on the OAuth2 error codes.
     * @property desc Exception description for OAuth2
     */
    enum class Type(internal val desc: String) {
        INVALID_REQUEST("invalid_request"),
        UNAUTHORIZED_CLIENT("unauthorized_client"),
        ACCESS_DENIED("access_denied"),
        UNSUPPORTED_RESPONSE_TYPE("unsupported_response_type"),
        INVALID_SCOPE("invalid_scope"),
        SERVER_ERROR("server_error"),
        TEMPORARILY_UNAVAILABLE("temporarily_unavailable"),
        /**
         * These types are raised locally, not sent by the server, and share the placeholder desc
         * "-".
         */
        USER_CANCELED("-"),
        STATE_MISMATCH("-"),
        UNKNOWN("-")
    }

    companion object {
        private const val PARAM_ERROR = "error"
        private const val PARAM_ERROR_DESCRIPTION = "error_description"
        private const val PARAM_ERROR_URI = "error_uri"

        private const val KEY_TYPE = PARAM_ERROR
        private const val KEY_ERROR_DESCRIPTION = PARAM_ERROR_DESCRIPTION
        private const val KEY_ERROR_URI = PARAM_ERROR_URI

        /**
         * Helper to reconstruct exception from intent.
         */
        fun fromIntent(intent: Intent) = MAuthException(
                intent.getSerializableExtra(KEY_TYPE) as Type,
                intent.getStringExtra(KEY_ERROR_DESCRIPTION),
                intent.getStringExtra(KEY_ERROR_URI)
        )

        /**
         * Helper to retrieve exception from redirect URI.
         * @return Exception or null if no exception found.
         */
        fun fromOAuth2Uri(uri: Uri): MAuthException? {
            // Only the presence of the error parameter counts. An unrecognised or empty error
            // value maps to UNKNOWN.
            if (!uri.queryParameterNames.contains(PARAM_ERROR)) return null
            val error = uri.getQueryParameter(PARAM_ERROR)
            val errorDescription = uri.getQueryParameter(PARAM_ERROR_DESCRIPTION)
            val errorUri = uri.getQueryParameter(PARAM_ERROR_URI)
            return MAuthException(
                    Type.values().find { it.desc == error } ?: Type.UNKNOWN,
                    errorDescription,
                    errorUri
            )
        }

        /**
         * Shared instances for locally raised errors, with no description and no URI.
         */
        val USER_CANCELED = MAuthException(Type.USER_CANCELED)
        val STATE_MISMATCH = MAuthException(Type.STATE_MISMATCH)
    }
}
