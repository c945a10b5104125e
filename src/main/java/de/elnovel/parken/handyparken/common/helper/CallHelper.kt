package de.elnovel.parken.handyparken.common.helper

import android.content.Context
import android.content.Intent
import android.net.Uri

object CallHelper {

    /**
     * Opens the dialer with the number filled in, as the legal page's hotline does.
     */
    fun openCallApp(context: Context, phoneNumber: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
        } catch (e: Exception) { /* nothing to do here */
        }
    }
}
