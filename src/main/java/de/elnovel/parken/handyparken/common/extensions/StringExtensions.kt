/*
 * Builds styled text from a possibly null HTML string, picking the Html.fromHtml overload that the
 * running API level offers.
 */
package de.elnovel.parken.handyparken.common.extensions

import android.os.Build
import android.text.Html

/*
------------------------------------------------------------------------------------------------------------------------
 Html recognition
------------------------------------------------------------------------------------------------------------------------
 */
fun String?.toHtml() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From API 24 the mode argument is required; legacy mode keeps the older block spacing.
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        // Below API 24 only the one-argument form exists.
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
