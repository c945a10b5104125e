/*
 * Shows a feedback dialog whose OK button hands an address and a message to FeedbackEmailRenderer.
 * newInstance stores both values in the fragment arguments, which survive recreation, and
 * onCreateDialog reads them back. A fragment built without newInstance falls back to default
 * values.
 */
package de.elnovel.parken.handyparken.modules.rating.ui

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.modules.legal.ui.FeedbackEmailRenderer

import org.koin.android.ext.android.inject

class RatingEmailDialogFragment : BaseDialogFragment() {

    private val feedbackEmailRenderer: FeedbackEmailRenderer by inject()

    companion object {
        fun newInstance(email: String, message: String): RatingEmailDialogFragment {
            val bundle = Bundle()
            bundle.putString("email", email)
            bundle.putString("message", message)
            val ratingEmailDialogFragment = RatingEmailDialogFragment()
            ratingEmailDialogFragment.arguments = bundle
            return ratingEmailDialogFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Bundle.getString returns the fallback string when the key is missing or holds null; the
        // empty string is used only when there are no arguments at all.
        val email = arguments?.getString("email", getString(R.string.feedback_email_fallback)) ?: ""
        val message =
            arguments?.getString("message", getString(R.string.feedback_message_fallback)) ?: ""

        val builder = AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog)
        builder.setTitle(R.string.feedback_dialog_title)
        builder.setMessage(R.string.feedback_dialog_message)
        // Renders with the values read above; the dialog closes afterwards either way.
        builder.setPositiveButton(R.string.ok) { _, _ ->
            feedbackEmailRenderer.render(email, message)
        }
        builder.setNegativeButton(R.string.not_now) { _, _ ->
            // nothing to do, the dialog just closes
        }
        return builder.create()
    }
}
