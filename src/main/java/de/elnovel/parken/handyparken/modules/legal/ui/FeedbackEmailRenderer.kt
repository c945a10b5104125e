/*
 * Opens an email chooser prefilled with address, subject and body, using whichever activity the
 * gateway currently holds; with none, nothing happens.
 */
package de.elnovel.parken.handyparken.modules.legal.ui

import android.content.Intent
import android.net.Uri
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.main.main.data.ActivityGateway

class FeedbackEmailRenderer(private val activityGateway: ActivityGateway) {

    fun render(email: String, body: String) {
        val activity = activityGateway.activity
        if (activity != null) {
            // Subject and body go through Uri.encode so spaces, ampersands and line breaks cannot
            // split the query, while the address is inserted as given.
            val uri = "mailto:$email?subject=${Uri.encode(activity.getString(R.string.feedback_email_subject))}&body=${Uri.encode(
                    body)}"
            activity.startActivity(
                    Intent.createChooser(
                            Intent(Intent.ACTION_SENDTO).setData(Uri.parse(uri)),
                            activity.getString(R.string.feedback_email_choose)))
        }
    }
}
