// Stand-in for the sign-in service (mlogin, OAuth 2 with PKCE) that de.elnovel.mlogin.MLoginService
// opens in a browser tab: GET <host>/oauth/authorize answers with a redirect to the app's
// redirect_uri carrying a new code and the state, and remembers the code's S256 challenge and
// account, which the backend stand-in redeems with the verifier at user/login. The query parameter
// `login_hint` picks the account by user name; without it `defaultUser` is taken (null: the first
// account).
package de.elnovel.stubs.login

import java.net.InetAddress
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class LoginStandIn(private val accounts: List<String>) : Dispatcher() {

    /** The account taken when a request names none; null takes the first one. */
    @Volatile var defaultUser: String? = null

    private class Grant(val challenge: String, val username: String)

    private val grants = HashMap<String, Grant>()
    private val server = MockWebServer()

    /** Starts on 127.0.0.1 on a free port; returns the host the app is to use (no trailing slash). */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}"
    }

    fun stop() = server.shutdown()

    /**
     * Redeems a code once: the account it was issued for when SHA-256 of the verifier, in
     * BASE64URL without padding, equals the code's challenge; null otherwise.
     */
    @Synchronized
    fun redeem(code: String, verifier: String): String? {
        val grant = grants.remove(code) ?: return null
        return if (s256(verifier) == grant.challenge) grant.username else null
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        if (request.method != "GET" || url.encodedPath != "/oauth/authorize") {
            return MockResponse().setResponseCode(404)
        }
        val redirect = url.queryParameter("redirect_uri")
        if (redirect.isNullOrEmpty() || url.queryParameter("client_id").isNullOrEmpty()) {
            return MockResponse().setResponseCode(400).setBody("missing client_id or redirect_uri")
        }
        val state = url.queryParameter("state")
        val challenge = url.queryParameter("code_challenge")
        val username = url.queryParameter("login_hint") ?: defaultUser ?: accounts.firstOrNull()
        val params = when {
            url.queryParameter("response_type") != "code" -> listOf("error" to "unsupported_response_type")
            challenge.isNullOrEmpty() || url.queryParameter("code_challenge_method") != "S256" ->
                listOf("error" to "invalid_request", "error_description" to "PKCE S256 required")
            username == null || username !in accounts -> listOf("error" to "access_denied")
            else -> {
                val code = UUID.randomUUID().toString()
                grants[code] = Grant(challenge, username)
                listOf("code" to code)
            }
        } + listOfNotNull(state?.let { "state" to it })
        val query = params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val location = redirect + (if (redirect.contains('?')) "&" else "?") + query
        return MockResponse().setResponseCode(302).setHeader("Location", location)
    }

    companion object {
        fun s256(verifier: String): String = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)))
    }
}
