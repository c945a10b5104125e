/*
 * Builds intents for an OAuth authorization-code login with PKCE against the configured host, plus
 * a plain view intent for the portal profile page. makeLoginIntent and makeRegisterIntent both go
 * through makeIntent. makeIntent creates a random state, a fresh code challenge and the authorize
 * URI, then lets the injected builder create the browser intent. It wraps that intent with
 * MAuthBaseActivity.makeRequestIntent, passing along the state and the code verifier. When
 * basicAuth is non-empty, a Basic Authorization header is attached through the browser headers
 * extra.
 */
package de.elnovel.mlogin

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.text.TextUtils
import de.elnovel.mlogin.activity.MAuthBaseActivity
import de.elnovel.mlogin.auth.MAuthCustomTabIntentBuilder
import de.elnovel.mlogin.auth.MAuthIntentBuilder
import de.elnovel.mlogin.base64.MBase64Coder
import de.elnovel.mlogin.base64.MBase64UrlSafeCoderImpl
import de.elnovel.mlogin.commons.MAuthRequest
import de.elnovel.mlogin.commons.MOAuthPageConfig
import de.elnovel.mlogin.native_.MLoginDialogFragment
import de.elnovel.mlogin.pkce.MPKCE
import de.elnovel.mlogin.pkce.MPKCEImpl
import de.elnovel.mlogin.rand.MRandomGenerator
import de.elnovel.mlogin.rand.MSecRandomGenerator

/**
 * JvmOverloads lets Java callers leave out the trailing defaults. The default pkce is built from
 * the same randomGenerator, so swapping the generator also changes the PKCE randomness.
 */
class MLoginService @JvmOverloads constructor(
    private val serviceName: String,
    private val host: String,
    private val clientId: String,
    private val redirectUri: String,
    private val basicAuth: String?,
    private val checkSSL: Boolean,
    private val authIntentBuilder: MAuthIntentBuilder = MAuthCustomTabIntentBuilder(),
    private val randomGenerator: MRandomGenerator = MSecRandomGenerator(),
    private val base64Coder: MBase64Coder = MBase64UrlSafeCoderImpl(),
    private val pkce: MPKCE = MPKCEImpl(randomGenerator)
) {

    /**
     * Encodes 16 fresh random bytes for each intent, so each login intent gets its own state
     * value.
     */
    private fun generateRandomState(): String =
        String(base64Coder.encode(randomGenerator.randBytes(16)))

    private fun makeIntent(context: Context, request: MAuthRequest, pageConfig: MOAuthPageConfig): Intent {
        // Scopes are joined with spaces, so [openid, profile] becomes "openid profile". An empty
        // list gives an empty string, and then no scope parameter is sent.
        val scopes = request.scopes.joinToString(" ")
        val state = request.statePrefix + generateRandomState() + request.stateSuffix

        // Makes a new challenge per intent. Only the challenge and its method go into the URI; the
        // verifier travels with the returned intent.
        val codeChallenge = pkce.makeCodeChallenge()

        val requestUri =
            makeRequestUri(
                request.sso,
                request.locale,
                request.loginAction,
                scopes,
                "code",
                state,
                codeChallenge.challenge,
                codeChallenge.challengeMethod,
                emptyMap()
            )

        val authIntent = authIntentBuilder.build(context, request, pageConfig)
        // This is set after build, so the authorize URI replaces any data the builder put on the
        // intent.
        authIntent.data = requestUri
        if (!TextUtils.isEmpty(basicAuth)) {
            val headers = Bundle()
            headers.putString("Authorization", "Basic $basicAuth")
            authIntent.putExtra(Browser.EXTRA_HEADERS, headers)
        }
        val intent = MAuthBaseActivity.makeRequestIntent(context, authIntent, state, codeChallenge.verifier)
        return intent
    }

    private fun makeRequestUri(
        sso: Boolean,
        locale: String,
        loginAction: String,
        scopes: String,
        responseType: String,
        state: String,
        codeChallenge: String,
        codeChallengeMethod: String,
        additionalParams: Map<String, String> = emptyMap()
    ): Uri {
        // host is parsed as the start of the URI, so it must include the scheme; a trailing slash
        // on it would give a double slash before oauth.
        val uriBuilder = Uri.parse("$host/oauth/authorize").buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)

        // Empty values are left out instead of being sent as empty parameters, and the same holds
        // for each optional parameter below.
        if (scopes.isNotEmpty()) uriBuilder.appendQueryParameter("scope", scopes)
        if (responseType.isNotEmpty()) uriBuilder.appendQueryParameter("response_type", responseType)

        if (state.isNotEmpty()) uriBuilder.appendQueryParameter("state", state)
        if (codeChallenge.isNotEmpty()) uriBuilder.appendQueryParameter("code_challenge", codeChallenge)
        if (codeChallengeMethod.isNotEmpty()) uriBuilder.appendQueryParameter(
            "code_challenge_method",
            codeChallengeMethod
        )

        // Without SSO, prompt=login asks the server to show the login form even if a session
        // already exists.
        if (!sso) uriBuilder.appendQueryParameter("prompt", "login")

        if (locale.isNotEmpty()) uriBuilder.appendQueryParameter("locale", locale)
        if (loginAction.isNotEmpty()) uriBuilder.appendQueryParameter("login_action", loginAction)

        // Extra parameters are appended last, and makeIntent always passes an empty map.
        for ((key, value) in additionalParams) uriBuilder.appendQueryParameter(key, value)

        return uriBuilder.build()
    }

    fun makeLoginDialog() = MLoginDialogFragment()

    fun makeLoginIntent(context: Context, request: MAuthRequest, pageConfig: MOAuthPageConfig): Intent {
        return makeIntent(context, request, pageConfig)
    }

    fun makePortalOverviewIntent(context: Context): Intent {
        val profileOverviewIntent = Intent(Intent.ACTION_VIEW)
        // The path comes from a string resource and is placed after a slash following host.
        profileOverviewIntent.data = Uri.parse("$host/${context.getString(R.string.portal_profile_suffix)}")
        if (!TextUtils.isEmpty(basicAuth)) {
            val headers = Bundle()
            headers.putString("Authorization", "Basic $basicAuth")
            profileOverviewIntent.putExtra(Browser.EXTRA_HEADERS, headers)
        }
        return profileOverviewIntent
    }

    /**
     * Copies locale, SSO, scopes, state prefix and state suffix from the request but forces the
     * login action to signup, so the URI carries login_action=signup.
     */
    fun makeRegisterIntent(context: Context, request: MAuthRequest, pageConfig: MOAuthPageConfig): Intent {
        val requestBuilder = MAuthRequest.Builder()
        requestBuilder.withLocale(request.locale)
        requestBuilder.withLoginAction("signup")
        requestBuilder.withSSO(request.sso)
        requestBuilder.withScopes(request.scopes)
        requestBuilder.withStatePrefix(request.statePrefix)
        requestBuilder.withStateSuffix(request.stateSuffix)
        return makeIntent(context, requestBuilder.build(), pageConfig)
    }
}
