package de.elnovel.mlogin.commons

import java.util.Locale

/**
 * This structure holds the required parameters for building the OAuth2 request URL.
 *
 * @property statePrefix Optional state prefix added in front of each state parameter.
 * @property stateSuffix Optional state postfix added behind each state parameter.
 * @property scopes List of OAuth2 scopes.
 * @property sso Single-sign-on switch.
 * @property loginAction Login action.
 * @property locale Locale. Current device locale by default.
 */
class MAuthRequest private constructor(

    val statePrefix: String,
    val stateSuffix: String,
    val scopes: List<String>,
    val sso: Boolean,
    val loginAction: String,
    val locale: String

) {
    /**
     * Unset fields keep their defaults: empty prefix and suffix, no scopes, SSO on, an empty login
     * action and the device locale.
     */
    class Builder {
        var statePrefix: String
        var stateSuffix: String
        var scopesList: List<String> = listOf()
        /**
         * Private, so only withSSO can change it.
         */
        private var sso: Boolean = true
        var loginAction: String = ""
        /**
         * Formatted as language_COUNTRY, such as "de_DE". A locale with no country gives "de_".
         */
        var locale = Locale.getDefault().run { "${language}_$country" }

        init {
            statePrefix = ""
            stateSuffix = ""
        }

        fun build() = MAuthRequest(statePrefix, stateSuffix, scopesList, sso, loginAction, locale)

        fun withLocale(value: String): Builder {
            locale = value
            return this
        }

        fun withLoginAction(value: String): Builder {
            loginAction = value
            return this
        }

        fun withSSO(value: Boolean): Builder {
            sso = value
            return this
        }

        fun withScopes(scopes: List<String>): Builder {
            this.scopesList = scopes
            return this
        }

        /**
         * Optional state prefix added in front of each state parameter.
         */
        fun withStatePrefix(prefix: String): Builder {
            this.statePrefix = prefix
            return this
        }

        /**
         * Optional state postfix added behind each state parameter.
         */
        fun withStateSuffix(suffix: String): Builder {
            this.stateSuffix = suffix
            return this
        }
    }
}
