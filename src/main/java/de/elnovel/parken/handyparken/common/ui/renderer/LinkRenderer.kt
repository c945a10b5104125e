/*
 * Opens a URL in a Custom Tab that uses the app's primary colours for its toolbars and slide
 * animations when entering and leaving.
 */
package de.elnovel.parken.handyparken.common.ui.renderer

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import de.elnovel.parken.handyparken.R

class LinkRenderer(private val context: Context) {

    fun render(url: String) {
        val uri: Uri = Uri.parse(url)
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))

        builder.setStartAnimations(context, R.anim.enter_from_right, R.anim.exit_to_left)
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)

        val customTabsIntent = builder.build()
        // The context may not be an Activity, and starting an activity from a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK; assigning the field replaces any flags the builder had
        // set.
        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        customTabsIntent.launchUrl(context, uri)
    }
}
