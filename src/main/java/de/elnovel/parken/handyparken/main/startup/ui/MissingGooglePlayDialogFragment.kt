/*
 * Shows a start-up alert saying Google Play services are missing. Its single button opens the
 * store page of the services package and finishes the host activity.
 */
package de.elnovel.parken.handyparken.main.startup.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.vialog
import de.elnovel.parken.handyparken.common.helper.GooglePlayHelper

class MissingGooglePlayDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.HandyParkenAlertDialog)
            .setTitle(R.string.hint.vialog(context!!))
            .setMessage(R.string.error_missing_google_play_services.vialog(context!!))
            .setPositiveButton(R.string.app_update_update) { _, _ ->
                GooglePlayHelper.openAppDetails(context!!, "com.google.android.gms")
                activity?.finish()
            }

        return dialogBuilder.create()
    }

    companion object {
        fun newInstance(): MissingGooglePlayDialogFragment {
            val missingGmsDialog = MissingGooglePlayDialogFragment()
            // The dialog has no negative button and isCancelable is false, so the store button is
            // its only way out.
            missingGmsDialog.isCancelable = false
            return missingGmsDialog
        }
    }
}
