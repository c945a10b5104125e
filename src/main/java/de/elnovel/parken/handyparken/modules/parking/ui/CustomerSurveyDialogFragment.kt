/*
 * Shows an alert dialog with a survey text and two buttons. Confirming opens the stored link with
 * any app that handles a VIEW intent, and rejecting just dismisses the dialog. The text and link
 * live in the fragment's arguments Bundle and are read back from it on each use.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment

import timber.log.Timber

class CustomerSurveyDialogFragment() : BaseDialogFragment() {

    /**
     * Storing the values in arguments, not fields, lets them survive when the system recreates the
     * fragment through the no-argument constructor.
     */
    constructor(text: String, link: String) : this() {
        arguments = Bundle().apply {
            putString("text", text)
            putString("link", link)
        }
    }

    private val text get() = requireArguments().getString("text")

    /**
     * The non-null assertion throws when confirm is pressed if no link was supplied.
     */
    private val link get() = requireArguments().getString("link")!!

    private fun openLinkInBrowser(link: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "Maybe wrong or incomplete URL scheme?")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity!!, R.style.HandyParkenAlertDialog)
            .setTitle(R.string.customer_survey_title)
            .setMessage(text)
            .setPositiveButton(R.string.customer_survey_confirm, { _, _ ->
                openLinkInBrowser(link)
            })
            .setNegativeButton(R.string.customer_survey_reject, { _, _ ->
                // Just close the dialog
            })
            .create()
    }
}
