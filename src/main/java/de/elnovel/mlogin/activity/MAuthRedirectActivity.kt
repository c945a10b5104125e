package de.elnovel.mlogin.activity

import android.app.Activity
import android.os.Bundle

/**
 * Activity that receives the OAuth2 `Redirect URI` and forwards it to [MAuthBaseActivity].
 */
class MAuthRedirectActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the redirect URI to MAuthBaseActivity. This activity always finishes right away.
        val activityIntent = intent.data?.let { MAuthBaseActivity.makeResponseIntent(this, it) }
        startActivity(activityIntent)
        finish()
    }
}
