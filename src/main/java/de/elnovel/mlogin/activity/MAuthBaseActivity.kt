/*
 * Runs one authorization round trip. On the first resume it launches the stored browser intent;
 * when a response intent comes back, it turns the redirect URI into an activity result and
 * finishes. onCreate restores the four fields from the launch extras or from saved state, and
 * onSaveInstanceState writes the same keys back so the flow survives recreation. authInitiated
 * decides whether onResume launches the browser or collects the result, and onNewIntent swaps in
 * the response intent so onResume reads its data.
 */
package de.elnovel.mlogin.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import de.elnovel.mlogin.R
import de.elnovel.mlogin.commons.MAuthException
import de.elnovel.mlogin.commons.MAuthResponse

internal class MAuthBaseActivity : Activity() {
    /**
     * Set once the browser intent starts, so the next onResume reads the result instead of
     * launching again.
     */
    private var authInitiated = false
    private lateinit var authIntent: Intent
    private var authState = ""
    /**
     * Not checked here; it is handed unchanged to MAuthResponse as its codeVerifier.
     */
    private var authCodeChallenge = ""

    private fun onHandleAuthCanceled() = setResult(RESULT_CANCELED, MAuthException.USER_CANCELED.toIntent())

    private fun onHandleAuthComplete(uri: Uri) {
        // An error parameter wins over any code: for example "?error=access_denied" gives
        // RESULT_CANCELED with ACCESS_DENIED before state is compared.
        MAuthException.fromOAuth2Uri(uri)?.let {
            // Login unsuccessful
            return setResult(RESULT_CANCELED, it.toIntent())
        }
        // fromUri throws through its !! if the code, path or state parameter is missing.
        MAuthResponse.fromUri(uri, authCodeChallenge).let {
            // Before login successful - Check for mismatching state
            if (this.authState != it.state) {
                return setResult(RESULT_CANCELED, MAuthException.STATE_MISMATCH.toIntent())
            }
            // Successful login
            return setResult(RESULT_OK, it.toIntent())
        }
    }

    private fun readState(inState: Bundle?) {
        if (inState != null) {
            // Launch extras from makeRequestIntent carry no initiated flag, so this reads false
            // and onResume starts the browser.
            authInitiated = inState.getBoolean(KEY_AUTH_INITIATED)
            // Throws if the bundle lacks the intent; both makeRequestIntent and
            // onSaveInstanceState put it.
            authIntent = inState.getParcelable(KEY_AUTH_INTENT)!!
            authState = inState.getString(KEY_AUTH_STATE, "")
            authCodeChallenge = inState.getString(KEY_AUTH_CODE_CHALLENGE, "")
        } else {
            finish() // Invalid activity state
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null)
            readState(intent.extras)
        else
            readState(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without this, getIntent would still return the launch intent and onResume would find no
        // redirect data.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (!authInitiated) {
            // Launch custom tab
            when {
                // resolveActivity is null when no installed activity can handle the intent, for
                // example when no browser is available.
                authIntent.resolveActivity(packageManager) != null -> {
                    startActivity(authIntent)
                    authInitiated = true
                }
                else -> {
                    Toast.makeText(this, resources.getString(R.string.alert_browser_not_found), Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        } else {
            // Pick-up result
            intent.data?.let(::onHandleAuthComplete) ?: onHandleAuthCanceled()
            finish() // Leave activity
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putBoolean(KEY_AUTH_INITIATED, authInitiated)
        outState?.putParcelable(KEY_AUTH_INTENT, authIntent)
        outState?.putString(KEY_AUTH_STATE, authState)
        outState?.putString(KEY_AUTH_CODE_CHALLENGE, authCodeChallenge)
    }

    companion object {
        private const val KEY_AUTH_INITIATED = "KEY_AUTH_INITIATED"
        private const val KEY_AUTH_INTENT = "KEY_AUTH_INTENT"
        private const val KEY_AUTH_STATE = "KEY_AUTH_STATE"
        private const val KEY_AUTH_CODE_CHALLENGE = "KEY_AUTH_CODE_CHALLENGE"

        fun makeRequestIntent(context: Context, authIntent: Intent, state: String, codeChallenge: String) =
            Intent(context, MAuthBaseActivity::class.java).apply {
                putExtra(KEY_AUTH_INTENT, authIntent)
                putExtra(KEY_AUTH_STATE, state)
                putExtra(KEY_AUTH_CODE_CHALLENGE, codeChallenge)
            }

        fun makeResponseIntent(context: Context, responseUri: Uri) =
            Intent(context, MAuthBaseActivity::class.java).apply {
                data = responseUri
                // CLEAR_TOP together with SINGLE_TOP delivers the response to the running instance
                // through onNewIntent, keeping its fields.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
    }
}
